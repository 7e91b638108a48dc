/*
 * Colour fill that adds a blur radius, with shared presets and Gson conversion that falls back
 * instead of throwing on Exceptions.
 */
package app.fill;

public class BlurFill extends ColorFill {

  /**
   * Uses the no-argument ColorFill constructor: type 0, null colors, radius 0.
   */
  public static BlurFill DEFAULT = new BlurFill();

  public static BlurFill BLACK7 = new BlurFill(BLACK, 8F);
  public static BlurFill WHITE7 = new BlurFill(WHITE, 8F);
  public float radius;

  public BlurFill() {
    radius = 0F;
  }

  public BlurFill(String color, float radius) {
    super(color);
    this.radius = radius;
  }

  public BlurFill(int color, float radius) {
    super(color);
    this.radius = radius;
  }

  public static BlurFill fromJson(String json) {
    BlurFill fill = null;
    try{
      fill = gson.fromJson(json, BlurFill.class);
    } catch (Exception e) {
    }
    // A null result, such as from empty input, or a caught parse failure returns the shared
    // DEFAULT object, so changing the result changes it for every caller.
    return fill != null ? fill : DEFAULT;
  }

  public static String toJson(BlurFill t) {
    try{
      return gson.toJson(t);
    } catch (Exception e) {
    }
    return "";
  }

  public float getRadius() {
    return radius;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

}
