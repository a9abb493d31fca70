package com.slovoed.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about the Y axis through its centre, moving it away in Z (reverse) or back
 * towards the viewer as it turns.
 */
public class Rotate3dAnimation extends Animation {
  private final float fromDegrees;
  private final float toDegrees;
  private final float centerX;
  private final float centerY;
  private final float depthZ;
  private final boolean reverse;
  private Camera camera;

  public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
      boolean reverse) {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.centerX = centerX;
    this.centerY = centerY;
    this.depthZ = depthZ;
    this.reverse = reverse;
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    // The camera is made here, so applyTransformation works only after initialize has run.
    camera = new Camera();
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
    // Past the edge-on point the other side faces the viewer: turning it by -90..0 instead of
    // 90..180 keeps it readable rather than mirrored.
    if (degrees > 90F) {
      degrees -= 180F;
    }
    // Depth goes from 0 to depthZ when reverse is set, and from depthZ to 0 otherwise. For
    // example, depthZ 300 at half time is 150 either way.
    float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0F - interpolatedTime);

    Matrix matrix = t.getMatrix();
    // save and restore keep each frame's translate and rotate from adding up on the camera.
    camera.save();
    camera.translate(0.0F, 0.0F, z);
    camera.rotateY(degrees);
    camera.getMatrix(matrix);
    camera.restore();

    // This shifts the centre to the origin for the turn and then back, so the view pivots on
    // (centerX, centerY).
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY);
  }
}
