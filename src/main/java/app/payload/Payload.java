package app.payload;

import java.util.Map;

public interface Payload {

  /** @return the map of data of this payload */
  Map getData();

  /**
   * Add a key-value pair to the Payload
   *
   * @param key string
   * @param value string
   */
  void put(String key, String value);

  /**
   * The implementations shown hash their JSON string form.
   */
  long computeHash();
}
