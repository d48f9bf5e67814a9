// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind, not served here): the text
// a picker shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
