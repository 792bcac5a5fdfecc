/*
 * Lazily loads emoji face definitions from the faces.xml asset into a process-wide singleton and
 * serves them two ways: as a Bitmap by face key, and as fixed-size pages for a picker grid.
 * loadFaces fills the static key map and the ordered list and reads the collection name and the
 * normal and preview face sizes; getAnimation and allAnimation call it only while isloaded is
 * false. allAnimation rebuilds expressAnimations from the ordered list through getData.
 */
package com.fenrimex.finance.ucstar.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.utils.Animation;
import com.fenrimex.finance.ucstar.utils.UcStringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AnimationCacheManager {
	private static AnimationCacheManager instance;
	/**
	 * Static and keyed by each face's getFace() value, for getAnimation lookups.
	 */
	private static Map<String, Animation> faces = new HashMap<String, Animation>();
	private String collectName;
	/**
	 * Faces in file order; getData pages through this list.
	 */
	private List<Animation> expressFace = new ArrayList<Animation>();
	public List<List<Animation>> expressAnimations = new ArrayList<List<Animation>>();
	private int faceWidth = 30;
	private int faceHeight = 30;
	private int previewFaceWidth = 60;
	private int previewFaceHeight = 60;
	private boolean isloaded = false;
	private int pageSize = 20;
	private static final String FACES_FILE_NAME = "faces.xml";

	private AnimationCacheManager() {

	}

	public static synchronized AnimationCacheManager getInstance() {
		if (instance == null) {
			instance = new AnimationCacheManager();
		}
		return instance;
	}

	public Bitmap getAnimation(Context context, final String face) {
		if (!isloaded) {
			loadFaces(context);
		}
		Animation animation = null;
		if (faces.containsKey(face)) {
			animation = faces.get(face);
		}
		// An unknown key gives null rather than an exception.
		return (animation != null) ? animation.getBitmap(context) : null;
	}

    /**
     * 从assets中的表情配置文件加载表情包
     * 
     * @param context
     */
	public void loadFaces(final Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(FACES_FILE_NAME);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			do {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A faceCollect tag carries collection-wide attributes, facesize and
					// previewfacesize as "width,height"; e.g. "24,24" sets both normal sizes to
					// 24, while a part not above zero, or a value without exactly two parts, keeps
					// the current size (30 and 60 by default).
					if (parser.getName().equals("faceCollect")) {
						collectName = parser.getAttributeValue("", "collectName");
						String facesize = parser.getAttributeValue("", "facesize");
						if (facesize != null) {
							String[] fsizes = facesize.split(",");
							if (fsizes.length == 2) {
								int width = UcStringUtil.parseIntegerNoException(fsizes[0]);
								int height = UcStringUtil.parseIntegerNoException(fsizes[1]);
								
								if (width > 0) {
									faceWidth = width;
								}

								if (height > 0) {
									faceHeight = height;
								}
							}
						}

						String previewfacesize = parser.getAttributeValue("", "previewfacesize");
						if (previewfacesize != null) {
							String[] fsizes = previewfacesize.split(",");
							if (fsizes.length == 2) {
								int width = UcStringUtil.parseIntegerNoException(fsizes[0]);
								int height = UcStringUtil.parseIntegerNoException(fsizes[1]);

								if (width > 0) {
									previewFaceWidth = width;
								}

								if (height > 0) {
									previewFaceHeight = height;
								}
							}
						}
					} else if (parser.getName().equals("face")) {
						Animation animation = new Animation();
						// Each face tag becomes one Animation that reads its own attributes from
						// the parser positioned on that tag, then is stored both by key and in
						// order.
						animation.initWithParser(parser, context);
						faces.put(animation.getFace(), animation);
						expressFace.add(animation);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// The loop advances with next() until END_DOCUMENT; a parse error jumps to the
				// catch and keeps whatever faces were read so far.
				event = parser.next();
			} while (event != XmlPullParser.END_DOCUMENT);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (final Exception e) {
			}
		}
		// Set even after a failed load, so neither caller loads again.
		isloaded = true;

	}

	/**
	 * 加载所有表情,并按页分组
	 * 
	 * @param context
	 */
	public void allAnimation(Context context) {
		if (!isloaded) {
			loadFaces(context);
		}
		// Example: 45 faces gives 45/20 = 2 by integer division, plus 0.1, rounded up to 3 pages.
		int pageCount = (int) Math.ceil(faces.size() / pageSize + 0.1);
		// 单例，每次进聊天都会调用，先清掉上次分好的页
		expressAnimations.clear();
		for (int i = 0; i < pageCount; i++) {

			expressAnimations.add(getData(i, context));
		}
	}
	/**
	 * 获取每页显示的数据
	 */
	private List<Animation> getData(int page,Context context) {
		// Page 2 starts at index 40 with its end clamped to the list size, so 45 faces gives faces
		// 40 to 44.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > expressFace.size()) {
			endIndex = expressFace.size();
		}
		List<Animation> list = new ArrayList<Animation>();
		list.addAll(expressFace.subList(startIndex, endIndex));
		// Short pages are padded with blank Animation objects, so every page reaches pageSize and
		// gets the delete cell appended, 21 entries in all.
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				list.add(new Animation());
			}
		}
		if (list.size() == pageSize) {
			Animation deleteCell = new Animation();
			deleteCell.setName(context.getResources().getString(R.string.delet_chathistory));
			deleteCell.setFace("face_del_ico_dafeult.png");
			list.add(deleteCell);
		}
		return list;
	}

	public String getCollectName() {
		return collectName;
	}

	public int getFaceHeight() {
		return faceHeight;
	}

	public int getFaceWidth() {
		return faceWidth;
	}

	public int getPreviewFaceWidth() {
		return previewFaceWidth;
	}

	public int getPreviewFaceHeight() {
		return previewFaceHeight;
	}

}
