/*
 * Colour fill with black and white presets and Gson conversion; fromJson returns WHITE6 when Gson
 * yields null or throws an Exception.
 */
package app.fill;

import java.util.List;

public class SingleColorFill extends ColorFill{
  public static SingleColorFill BLACK6;
  public static SingleColorFill WHITE6;
  public static SingleColorFill BLACK_FALLBACK;


  public SingleColorFill(int color) {
    super(color);
  }


  public SingleColorFill(String color) {
    super(color);
  }


  /**
   * Despite the class name, the list and varargs constructors accept several colours, and then the
   * fill is a gradient with type 2.
   */
  public SingleColorFill(List<String> list) {
    super(list);
  }


  public SingleColorFill(int... colors) {
    super(colors);
  }
  public static SingleColorFill fromJson(String json) {
    SingleColorFill fill = null;
    try{
      fill = gson.fromJson(json, SingleColorFill.class);
    } catch (Exception e) {
    }
    return fill != null ? fill : WHITE6;
  }

  public static String toJson(SingleColorFill t) {
    try{
      return gson.toJson(t);
    } catch (Exception e) {
    }
    return "";
  }
  static {
    BLACK6 = new SingleColorFill(BLACK);
    WHITE6 = new SingleColorFill(WHITE);
    BLACK_FALLBACK = new SingleColorFill(BLACK);
  }
}
