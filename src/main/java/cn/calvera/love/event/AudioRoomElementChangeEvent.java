/*
 * Pairs an int element type code with its payload as a String. Nothing here parses or validates
 * elementData.
 */
package cn.calvera.love.event;

/**
 * 房间麦位、公屏元素改变
 */
public class AudioRoomElementChangeEvent {
    public int elementType;
    public String elementData;

    public AudioRoomElementChangeEvent(int elementType, String elementData) {
        this.elementType = elementType;
        this.elementData = elementData;
    }
}
