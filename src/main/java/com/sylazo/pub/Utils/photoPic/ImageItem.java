/*
 * One serializable image entry: id, thumbnail path, full path and a selection flag.
 */
package com.sylazo.pub.Utils.photoPic;

import java.io.Serializable;

/**
 * 图片item
 *         
 */
public class ImageItem implements Serializable{

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
