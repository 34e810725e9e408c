// Stand-in for the file picker library (io.github.chochanaresh:filepicker), which is not served here:
// the settings of the popup that offers the configured pickers.
package com.nareshchocha.filepickerlibrary.models;

public class PopUpConfig {

    private final String chooserTitle;
    private final Integer layoutId;
    private final PopUpType popUpType;
    private final Integer orientation;

    public PopUpConfig(String chooserTitle, Integer layoutId, PopUpType popUpType, Integer orientation) {
        this.chooserTitle = chooserTitle;
        this.layoutId = layoutId;
        this.popUpType = popUpType;
        this.orientation = orientation;
    }

    public String getChooserTitle() {
        return chooserTitle;
    }
}
