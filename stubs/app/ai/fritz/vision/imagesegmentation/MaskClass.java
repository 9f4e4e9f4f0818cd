// Stand-in for Fritz AI (not served): the classes a segmentation model tells apart.
package ai.fritz.vision.imagesegmentation;

public class MaskClass {
    public static final MaskClass HAIR = new MaskClass();
}
