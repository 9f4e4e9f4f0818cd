// Stand-in for Fritz AI (not served): a segmentation model bundled with the app.
package ai.fritz.vision.imagesegmentation;

public class SegmentationOnDeviceModel {
}
