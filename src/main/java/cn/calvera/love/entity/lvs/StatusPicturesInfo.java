/*
 * A picture entry with an image string, an int drawable id and a selected flag that setSelected
 * changes.
 */
package cn.calvera.love.entity.lvs;

public class StatusPicturesInfo {
    public String image;
    public boolean selected;
    public int drawableImage;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The drawable id comes first, before the image string.
     */
    public StatusPicturesInfo(int drawableImage, String image, boolean selected) {
        this.image = image;
        this.selected = selected;
        this.drawableImage = drawableImage;
    }
}
