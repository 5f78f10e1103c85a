/*
 * Holds one album's name, its image count and its list of images.
 */
package com.sylazo.pub.Utils.photoPic;

import java.util.List;

/**
 * 相册bean类
 *         
 */
public class ImageBucket {
	
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
