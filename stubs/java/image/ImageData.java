// Stand-in for Play services vision's Frame builder.
package image;

import imagemeta.ImageInfo;

public class ImageData {
    public Object buffer;
    public Object bitmap;
    public Object info = new ImageInfo();
    public Object resource;

    public ImageData(int kind) {
    }
}
