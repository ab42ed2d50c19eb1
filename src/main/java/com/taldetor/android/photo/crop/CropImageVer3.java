package com.taldetor.android.photo.crop;

/**
 * The crop screen as started on API levels below 4; it is CropImage.
 */
public class CropImageVer3 extends CropImage {
}
