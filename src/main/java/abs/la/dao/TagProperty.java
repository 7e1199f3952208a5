/*
 * Holds one valueRSSI reading with the timestamp of its scan. The fields are package-private, so
 * other classes in abs.la.dao can reach them without the accessors.
 */
package abs.la.dao;

/**
 * Object to hold RSSI value of a scanned tag
 */
public class TagProperty {
  int valueRSSI;
  long scanTimestamp;

  public TagProperty() {
  }

  public TagProperty(int valueRSSI, long scanTimestamp) {
    this.valueRSSI = valueRSSI;
    this.scanTimestamp = scanTimestamp;
  }

  public int getValueRSSI() {
    return valueRSSI;
  }

  public void setValueRSSI(int valueRSSI) {
    this.valueRSSI = valueRSSI;
  }

  public long getScanTimestamp() {
    return scanTimestamp;
  }

  public void setScanTimestamp(long scanTimestamp) {
    this.scanTimestamp = scanTimestamp;
  }
}
