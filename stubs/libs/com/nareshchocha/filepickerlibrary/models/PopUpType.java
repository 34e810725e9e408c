// Stand-in for the file picker library (io.github.chochanaresh:filepicker), which is not served here:
// how the choice between pickers is shown.
package com.nareshchocha.filepickerlibrary.models;

public enum PopUpType {
    BOTTOM_SHEET
}
