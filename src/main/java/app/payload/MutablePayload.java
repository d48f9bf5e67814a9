package app.payload;

import app.util.PayloadUtils;
import app.util.TrackerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * General payload. Null values, and empty string values passed to put, are dropped instead of
 * stored.
 */
public class MutablePayload implements Payload {

  private final String TAG = MutablePayload.class.getSimpleName();
  private final HashMap<String, Object> data = new HashMap<>();

  public MutablePayload() {}

  /**
   * Get the data for this payload
   *
   * @return The data for this payload
   */
  @Override
  public Map getData() {
    // Live map, not a copy.
    return data;
  }

  /**
   * Add a key-value pair to the Payload
   *
   * @param key string
   * @param value string
   */
  @Override
  public void put(String key, String value) {
    // Empty strings are skipped here. Only putValue can store "".
    if (value == null || value.isEmpty()) {
      TrackerLog.log(TAG, "The keys value is empty, returning without adding key: " + key);
      return;
    }
    data.put(key, value);
  }

  @Override
  public long computeHash() {
    return PayloadUtils.computeHash(this.toString());
  }

  /**
   * Add a key-value pair to the Payload.
   *
   * @param key The key to add to the map.
   * @param value The value of the key to add to the map.
   */
  public void putValue(String key, Object value) {
    if (value == null) {
      TrackerLog.log(TAG, "The keys value is empty, returning without adding key: " + key);
      return;
    }
    data.put(key, value);
  }

  public void putAll(Map<String, Object> map) {
    if (map == null) {
      TrackerLog.log(TAG, "Map passed in is null, returning without adding map.");
      return;
    }
    // Unlike put and putValue, putAll does no filtering. Existing keys are overwritten.
    data.putAll(map);
  }

  @Override
  public String toString() {
    return PayloadUtils.toJson(data).toString();
  }
}
