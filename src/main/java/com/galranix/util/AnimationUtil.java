package com.galranix.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil{

	/**
	 * @description 取得水平方向动画
	 * @params fromX 從那邊開始
	 * @params toX 到那邊
	 * @params time 多少時間
	 * @params fillafter 是否停留在動畫結束的位置
	 * @params fillbefore 是否應用動畫的初始化
	 */
	public Animation getTranslateAnimation_horizontal(float fromX , float toX, long time ,boolean fillafter,boolean fillbefore) {
        Animation transAnimation = new TranslateAnimation(fromX, toX, 0,0);
        transAnimation.setDuration(time);
        transAnimation.setFillAfter(fillafter);
        transAnimation.setFillBefore(fillbefore);
		return transAnimation;
	}
	
	/**
	 * @description 取得垂直方向動畫
	 * @params fromY 從那邊開始
	 * @params toY 到那邊
	 * @params time 多少時間
	 * @params fillafter 是否停留在動畫結束的位置
	 * @params fillbefore 是否應用動畫的初始化
	 */
	public Animation getTranslateAnimation_vertical(float fromY , float toY, long time,boolean fillafter,boolean fillbefore){
		Animation transAnimation = new TranslateAnimation(0,0,fromY, toY);
        transAnimation.setDuration(time);
        transAnimation.setFillAfter(fillafter);
        transAnimation.setFillBefore(fillbefore);
		return transAnimation ;
	}
	
	/**
	 * @description 取得傾斜方向動畫
	 * @params fromX 從x
	 * @params toX   到x
	 * @params fromY 從y
	 * @params toY   到y
	 * @params time 多少時間
	 * @params fillafter 是否停留在動畫結束的位置
	 * @params fillbefore 是否應用動畫的初始化
	 */
	public Animation getTranslateAnimation_sharp(float fromX , float toX ,float fromY , float toY, long time,boolean fillafter,boolean fillbefore){
		Animation transAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        transAnimation.setDuration(time);
        transAnimation.setFillAfter(fillafter);
        transAnimation.setFillBefore(fillbefore);
        return transAnimation ;
	}
	
	/**
	 * @description 取得圖形所有方向動畫
	 * @params fromXType 從x位置
	 * @params fromXValue 從x座標
	 * @params toXType  	 到x位置
	 * @params toXValue  	到x座標
	 * @params fromYType 從y位置
	 * @params fromYValue 從y座標
	 * @params toYType  	 到y位置
	 * @params toYValue 	  到y座標
	 * @params time 多少時間
	 * @params fillafter 是否停留在動畫結束的位置
	 * @params fillbefore 是否應用動畫的初始化
	 */
	public Animation getTranslateAnimation_all(int fromXType, float fromXValue,
			   int toXType,   float toXValue,
			   int fromYType, float fromYValue,
			   int toYType,   float toYValue,
			   long time,boolean fillafter,boolean fillbefore){
		Animation transAnimation = new TranslateAnimation(fromXType, fromXValue, 
														  toXType, toXValue, 
														  fromYType, fromYValue, 
														  toYType, toYValue);
        transAnimation.setDuration(time);
        transAnimation.setFillAfter(fillafter);
        transAnimation.setFillBefore(fillbefore);
        return transAnimation ;
	}
	
	/**
	 * 漸變动画
	 */
	public Animation getAlphaAnimation(float from, float to ,long time,boolean fillafter,boolean fillbefore) {
        Animation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(time);
        alphaAnimation.setFillAfter(fillafter);
        alphaAnimation.setFillBefore(fillbefore);
		return alphaAnimation;
	}
	
	public Animation getScaleAnimation(float fromX , float toX , float fromY , float toY, long time,boolean fillafter,boolean fillbefore) {
        Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, 
        											  Animation.RELATIVE_TO_SELF, 0.5f,
        											  Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(time);
        scaleAnimation.setFillAfter(fillafter);
        scaleAnimation.setFillBefore(fillbefore);
		return scaleAnimation;
	}
	
	public Animation getRotateAnimation(float fromDegrees, float toDegrees ,long time,boolean fillafter,boolean fillbefore ){
        Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, 
        												Animation.RELATIVE_TO_SELF, 0.5f,
														Animation.RELATIVE_TO_SELF, 0.5f ); //轉向
        rotateAnimation.setDuration(time);
        rotateAnimation.setFillAfter(fillafter);
        rotateAnimation.setFillBefore(fillbefore);
        return rotateAnimation ;
	}
	
	public Animation getRotateLeftAnimation(float fromDegrees, float toDegrees ,long time,boolean fillafter,boolean fillbefore ){
        Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees);
        rotateAnimation.setDuration(time);
        rotateAnimation.setFillAfter(fillafter);
        rotateAnimation.setFillBefore(fillbefore);
        return rotateAnimation ;
	}

}
