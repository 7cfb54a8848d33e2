// Stand-in for Play services vision's Frame.Metadata.
package imagemeta;

public class ImageInfo {
    public int width;
    public int height;
}
