/*
 * Maps eight HTTP error status codes to short Russian descriptions; the constructor fills a static
 * map that codeText then reads.
 */
package ua.raldara.trim.network.volley;

import java.util.HashMap;
import java.util.Map;

public class CodeHTTP {

  private static Map<Integer, String>codes;

  protected CodeHTTP() {
    codes = new HashMap<>();
    codes.put(400, "плохой, негодный запрос");
    codes.put(401, "неавторизован");
    codes.put(404, "не найдено");
    codes.put(405, "метод не поддерживается");
    codes.put(422, "необрабатываемый экземпляр");
    codes.put(500, "внутренняя ошибка сервера");
    codes.put(502, "плохой, ошибочный шлюз");
    codes.put(503, "сервис недоступен");

  }

  /**
   * A code with no entry, such as 403 or 200, gives null.
   */
  public static String codeText(Integer code) {
    return codes.get(code);
  }
}
