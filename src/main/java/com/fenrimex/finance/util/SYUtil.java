/*
 * Draws text as a rotated watermark bitmap, saves it as a PNG under Url.getSavePath(), and uploads
 * it as a multipart POST. createBitmap calls saveFile, and saveFile calls upImg on the same
 * thread, so a save does not finish until the upload returns. Results are passed on through static
 * fields: Url.img_url holds the local path and Url.bx_url holds the server reply.
 */
package com.fenrimex.finance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.fenrimex.finance.Url;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 自定义图片的打印 -- 进行上传
 */
public class SYUtil {
	private int width = 487;
	private int height = 500;
	private int codeLength = 4;
	private int line_number = 2;
	private int padding_left, padding_top;
	private Context context;
	private int font_size = 55;//原始尺寸
	private static final int DEFAULT_CODE_LENGTH = 4;
	private static final int DEFAULT_FONT_SIZE = 55;
	private static final int DEFAULT_LINE_NUMBER = 2;
	private static final float BASE = 1f;
	private static final int DEFAULT_WIDTH = 487;
	private static final int DEFAULT_HEIGHT = 500;
	public SYUtil(Context context) {
		this.context = context;
	}
	
	//生成图片
	public boolean createBitmap(String code, String fileName) {
		// 487 / 2.24 gives 217 after truncation, and this sets the first line's x.
		int type_width = (int) (width / 2.24);
		padding_left = type_width;
		padding_top = 50;
		Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setTextSize(font_size);
		paint.setDither(true); // 获取跟清晰的图像采样
		paint.setAntiAlias(true);
		setTextStyle(paint);
		// Each "&"-separated segment gets its own line.
		String codes[] = code.split("&");
		// 每段文字下移一行并向左错开
		for (String cod : codes) {
			// The y value is the text baseline. Lines are drawn at (217,50), (109,230) and
			// (1,410), and a fourth would start at x -107, off the canvas.
			c.drawText(cod, padding_left, padding_top, paint);
			padding_top += 180;
			Log.e("ceshi ",""+padding_top);
			padding_left -= (type_width/2);
		}
		c.save(Canvas.ALL_SAVE_FLAG);// 保存
		c.restore();
		Matrix matrix = new Matrix();
		// A 330-degree turn tilts the text 30 degrees counterclockwise. The rotated bitmap grows
		// to about 672 by 677.
		matrix.postRotate(330);
		Bitmap resizedBitmap = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
		Log.d("hdl", "width=" + width + ",height=" + height);
		// The crop spans x 120 to 507 and y 35 to 665, which fits inside the rotated size of about
		// 672 by 677. It is then passed through compressByQuality with quality 10.
		return  saveFile(ImageCompressUtil.compressByQuality(Bitmap.createBitmap(resizedBitmap, 120, 35, width - 100, height + 130), 10), fileName);
	}
	
	private void upImg(File f) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost hp = new HttpPost(Url.SERVER + "/board/file/uploadFile.do");
		FileBody file = null;
		HttpResponse res = null;
		try {
			file = new FileBody(f);
			// The upload is tied to the current user through Url.userid.
			StringBody userId = new StringBody(Url.userid); 
			StringBody businessCode = new StringBody("1010101010"); 
			StringBody snCode = new StringBody("123456"); 
			StringBody encryptValues = new StringBody("ENCRYPT_VALUE_PLACEHOLDER"); 
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("businessCode", businessCode);
			reqEntity.addPart("snCode", snCode);
			reqEntity.addPart("encryptValue", encryptValues);
			reqEntity.addPart("file", file);
			reqEntity.addPart("userId", userId);
			hp.setEntity(reqEntity);
			res = httpClient.execute(hp);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = res.getEntity();
			String result = "";
			try {
				result = EntityUtils.toString(entity, "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("hdl", "up--sucess" + result);
			// The server's reply body becomes the watermark address used by the business layer.
			Url.bx_url = result;// 业务层水印:上传后的地址
		} else {
			Log.d("hdl", "up--false=="
					+ res.getStatusLine().getStatusCode() + ",mes="
					+ res.getStatusLine().getReasonPhrase());
		}
	}
	
	public boolean saveFile(Bitmap bm, String fileName) {
		boolean b = false;
		Log.d("hdl", "img-in");
		String path = Url.getSavePath();
		Log.d("hdl", (path + fileName));
		// The path is published before anything is written, so it is set even when the save fails.
		Url.img_url = path + fileName;
		try {
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(path+fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// PNG is lossless, so the quality value of 50 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
			bos.flush();
			bos.close();
			// The upload runs before success is recorded, so any exception that escapes upImg
			// leaves the result false.
			upImg(myCaptureFile);
			Log.d("hdl", "fileSize=" + myCaptureFile.length());
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 设置打印笔的样式
	 * 
	 * @param paint
	 */
	private void setTextStyle(Paint paint) {
		// Text is drawn as a light grey bold outline, not as filled text.
		paint.setColor(Color.parseColor("#dedede"));
		paint.setFakeBoldText(true);  //true为加粗，false为不加粗
		paint.setStyle(Paint.Style.STROKE);// 空心效果
	}

	private String getFileSavePath(Context mContext) {
		return mContext.getFilesDir().getAbsolutePath();
	}
}
