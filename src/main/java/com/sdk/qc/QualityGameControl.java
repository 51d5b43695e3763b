/*
 * Parcelable snapshot of one game UI control that carries its text, name, size, screen position,
 * frame rate and scale ratio across a broadcast.
 */
package com.sdk.qc;

import android.os.Parcel;
import android.os.Parcelable;

public class QualityGameControl implements Parcelable {
	private String _controlId;
    private String _text;
    private String _showText;
    private String _name;
    private int _width;
    private int _height;
    private int _absLeft;
    private int _absTop;
    private float _fps;
    private float _scaleRatio;

    /**
     * Parcelable requires this to rebuild single objects and arrays on the receiving side.
     */
    public static final Creator<QualityGameControl> CREATOR = new Creator<QualityGameControl>() {
        public QualityGameControl createFromParcel(Parcel source) {
            return new QualityGameControl(source);
        }

        public QualityGameControl[] newArray(int size) {
            return new QualityGameControl[size];
        }
    };

    /**
     * Each getter queries native code by _controlId, so _controlId must be set first. The fields
     * then hold values fixed at construction, while the getters keep returning live values.
     */
    public QualityGameControl(String controlId)
    {
        _controlId = controlId;
        _text = getText();
        _showText = getShowText();
        _name = getName();
        _width = getWidth();
        _height = getHeight();
        _absLeft = getAbsLeft();
        _absTop = getAbsTop();
        _fps=QualityTesting.getFPS();
        _scaleRatio=QualityTesting.getScaleRatio();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, then four
     * ints, then two floats. Changing one side without the other mixes up the values.
     */
    public QualityGameControl(Parcel parcel)
    {
    	_controlId =parcel.readString();
        _text=parcel.readString();
        _showText=parcel.readString();
        _name=parcel.readString();
        _width=parcel.readInt();
        _height=parcel.readInt();
        _absLeft=parcel.readInt();
        _absTop=parcel.readInt();
        _fps=parcel.readFloat();
        _scaleRatio=parcel.readFloat();
    }

    public String getText()
    {
        return QualityTesting.getText(_controlId);
    }

    public String getShowText()
    {
        return QualityTesting.getShowText(_controlId);
    }

    public String getName()
    {
        return QualityTesting.getName(_controlId);
    }

    public int getWidth()
    {
        return QualityTesting.getWidth(_controlId);
    }

    public int getHeight()
    {
        return QualityTesting.getHeight(_controlId);
    }

    public int getAbsLeft()
    {
        return QualityTesting.getAbsLeft(_controlId);
    }

    public int getAbsTop()
    {
        return QualityTesting.getAbsTop(_controlId);
    }

    /**
     * These two take no control id, so they report values that do not belong to any one control.
     */
    public static float getFPS()
    {
        return QualityTesting.getFPS();
    }

    public static float getScaleRatio()
    {
        return QualityTesting.getScaleRatio();
    }
    
    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_controlId);
		dest.writeString(_text);
	    dest.writeString(_showText);
	    dest.writeString(_name);
	    dest.writeInt(_width);
	    dest.writeInt(_height);
	    dest.writeInt(_absLeft);
	    dest.writeInt(_absTop);
	    dest.writeFloat(_fps);
	    dest.writeFloat(_scaleRatio);
	}    
}
