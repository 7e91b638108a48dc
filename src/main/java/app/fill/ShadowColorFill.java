/*
 * Single-colour fill that carries a shadow radius and x and y offsets, with Gson conversion.
 */
package app.fill;

public class ShadowColorFill extends ColorFill {
  public float radius;
  public float offsetX;
  public float offsetY;


  public ShadowColorFill(float radius, float offsetX, float offsetY, String color) {
    super(color);
    this.radius = radius;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public static ShadowColorFill fromJson(String json) {
    ShadowColorFill fill = null;
    try{
      fill = gson.fromJson(json, ShadowColorFill.class);
    } catch (Exception e) {
    }
    // Unlike the other fills, a null result or a caught parse failure returns null rather than a
    // preset, so callers must check.
    return fill;
  }

  public static String toJson(ShadowColorFill t) {
    try{
      return gson.toJson(t);
    } catch (Exception e) {
    }
    return "";
  }
}
