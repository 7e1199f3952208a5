/*
 * Holds one delivery note for display and selection: its number, department, consumption point and
 * scanned against expected quantities. Fields are public and also have accessors, so either way
 * changes the same values. Identity rests on the note number alone.
 */
package abs.la.dao;

/**
 * DTO for delivery note.
 *
 */
public class DeliveryNote {

	public long noteNumber;

	public String departmentName;

	/**
	 * Both counts default to 0; nothing here keeps qtyScanned at or below qtyExpected.
	 */
	public int qtyScanned, qtyExpected;

	/**
	 * Not part of equals or hashCode, so toggling it does not change a note's identity in a set.
	 */
	public boolean selected;

	public String consumptionPointName;
	
	
	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getQtyScanned() {
		return qtyScanned;
	}

	public void setQtyScanned(int qtyScanned) {
		this.qtyScanned = qtyScanned;
	}

	public int getQtyExpected() {
		return qtyExpected;
	}

	public void setQtyExpected(int qtyExpected) {
		this.qtyExpected = qtyExpected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getConsumptionPointName() {
		return consumptionPointName;
	}

	public void setConsumptionPointName(String consumptionPointName) {
		this.consumptionPointName = consumptionPointName;
	}

	/**
	 * Two notes are equal when their note numbers match. hashCode is derived from the note number,
	 * so equal notes hash alike in hash-based collections.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeliveryNote))
			return false;
		return ((DeliveryNote) o).getNoteNumber() == this.getNoteNumber();
	}

	@Override
	public int hashCode() {
		// For example, note 4294967297 (2^32 + 1) hashes to 1 ^ 1 = 0, while note 7 hashes to 7.
		long n = this.getNoteNumber();
		return (int) (n ^ (n >>> 32));
	}
}
