package app.payload;

import app.util.PayloadUtils;
import app.util.Preconditions;
import app.util.TrackerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only 'sa' and 'dt'. put() does nothing, so other keys can enter only through the live map
 * from getData().
 */
public class SchemaPayload implements Payload {

  private final String TAG = SchemaPayload.class.getSimpleName();
  private final HashMap<String, Object> data = new HashMap<>();

  /**
   * Constructor for SchemaPayload, taking required parameters
   *
   * @param schema the schema used for this payload
   * @param dateTime the value for the 'dt' key
   */
  public SchemaPayload(String schema, Object dateTime) {
    // The schema is validated first, so a null or empty schema throws before anything is stored.
    this.setSchema(schema);
    this.setDateTime(dateTime);
  }

  /**
   * Sets the value for 'dt'
   *
   * @param dateTime an object to represent the value for the 'dt' key
   * @return SchemaPayload
   */
  public SchemaPayload setDateTime(Object dateTime) {
    // Null keeps any existing 'dt'. In the constructor, null leaves 'dt' absent.
    if (dateTime == null) return this;
    data.put("dt", dateTime);
    return this;
  }

  @Override
  public Map<String, Object> getData() {
    // Returns the live map, not a copy, so edits change this payload and its hash.
    return data;
  }

  /**
   * The SchemaPayload does nothing in this method. Use {@link SchemaPayload#setSchema(String)} to
   * sets a value for 'sa' field.
   *
   * @param key irrelevant
   * @param value irrelevant
   */
  @Override
  @Deprecated
  public void put(String key, String value) {
    TrackerLog.log(TAG, "Payload: add(String, String) method called - Doing nothing.");
  }

  @Override
  public long computeHash() {
    // The hash is taken over the JSON string, so any change to the map changes its input.
    return PayloadUtils.computeHash(this.toString());
  }

  /**
   * Sets value for 'sa'
   *
   * @param schema the contents of the schema field
   * @return SchemaPayload
   */
  public SchemaPayload setSchema(String schema) {
    Preconditions.checkNotNull(schema, "schema cannot be null");
    Preconditions.checkArgument(!schema.isEmpty(), "schema cannot be empty.");
    data.put("sa", schema);
    return this;
  }

  @Override
  public String toString() {
    return PayloadUtils.toJson(data).toString();
  }
}
