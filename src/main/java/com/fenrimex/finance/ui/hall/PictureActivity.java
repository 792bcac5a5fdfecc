/*
 * Shows the images whose URLs arrive in the "url" extra in a swipeable pager, opening at the index
 * in "flag". The pager asks the adapter for one ImageView per page, and loadImage downloads and
 * decodes each picture on a worker thread before posting the bitmap to the UI thread. Pages the
 * pager drops are removed from the container.
 */
package com.fenrimex.finance.ui.hall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import com.fenrimex.finance.R;

/**
 * 查看网页传来的图片，左右滑动切换，flag 为先显示的那张
 */
public class PictureActivity extends Activity {
	private ViewPager viewPager;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pictrue);
		urls = getIntent().getStringArrayExtra("url");
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setVisibility(View.VISIBLE);// 与动画示例同用一个布局，翻页区平时不显示
		viewPager.setAdapter(new PictureAdapter());
		// When flag is absent, the pager opens at page 0.
		viewPager.setCurrentItem(getIntent().getIntExtra("flag", 0));
	}

	// 后台下载图片，下载完显示
	private void loadImage(final ImageView image, final String url) {
		// Each call starts its own thread and download, and nothing is cached, so a page the pager
		// recreates downloads again. Only setImageBitmap runs on the UI thread, and on any error
		// the view stays empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PictureActivity.this);
			loadImage(image, urls[position]);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
