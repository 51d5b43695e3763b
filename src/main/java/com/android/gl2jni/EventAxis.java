package com.android.gl2jni;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Filters game controller motion events, forwards changed axis values to native code, and records
 * which way each stick is pushed so that matching D-pad key presses can be refused. CheckChange
 * handles ACTION_MOVE events: it updates the direction bitmasks through CheckStickPadMsg and then
 * sends an axis through GL2JNILib.axis only when its value has moved. Each device gets a slot in
 * m_arrayDevID, through AddDev or on first use in GetDevIndex. That slot number picks its bit in
 * m_StickMask, which AllowKeyDown reads.
 */
public class EventAxis
{
    /**
     * Last value sent for each axis index. It is shared by all devices, so each new value is
     * compared with whatever any device sent last.
     */
    public float[] s_fAxisListOld = null;
    
    public static final int STICK_NUM_MAX = 10;
    /**
     * Direction masks indexed by D-pad key code minus KEYCODE_DPAD_UP: 0 up (Y negative), 1 down
     * (Y positive), 2 left (X negative), 3 right (X positive). Bit n is set while the device in
     * slot n pushes that way.
     */
    public int[] m_StickMask = new int [] {0,0,0,0};
    /**
     * Device ids by slot, ten in all; 0 marks a free slot.
     */
    public int m_arrayDevID[] = new int [] {0,0,0,0,0,0,0,0,0,0};
    
    public EventAxis()
    {
    	s_fAxisListOld = new float[AMOTION_EVENT_AXIS_MAX];
    	for(int i = 0; i < AMOTION_EVENT_AXIS_MAX; i++)
    	{
    		s_fAxisListOld[i] = 0.0f;
    	}
    }
    
    public void CheckChange(MotionEvent event)
    {
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode != MotionEvent.ACTION_MOVE)
        {
            return;
        }
        
        // Minimum change of an axis value before it is reported
        final float fAxisError = 0.0002f;
        float fValue;
        for(int i = 0; i < AMOTION_EVENT_AXIS_MAX; i++)
        {
            fValue = event.getAxisValue(i, 0);
            // Discard out-of-range X/Y values
            final int nAxisX = 0;
			final int nAxisY = 1;
            if(i==nAxisX||i==nAxisY)
            {
            	// Only values above 1.0 are zeroed; values below -1.0 pass through.
            	if(fValue>1.0f)
            	{
            		fValue=0;
            	}
            	
            	// Direction masks are updated before the change test below, so they follow every
            	// event even when the value is not sent again.
            	CheckStickPadMsg(event.getDeviceId(), i, fValue);
            }
            // Changes under 0.0002 are skipped, and the stored value changes only when a value is
            // sent, so slow drift builds up until it crosses the threshold.
            if(Math.abs(fValue - s_fAxisListOld[i]) < fAxisError)  continue;
           
			GL2JNILib.axis(event.getDeviceId(), i, fValue);
			s_fAxisListOld[i] = fValue;
        }
    }
    
    private void CheckStickPadMsg(int nDevID, int nMsgIndex, float fValue)
	{
		if ((nMsgIndex != AMOTION_EVENT_AXIS_X)&&(nMsgIndex != AMOTION_EVENT_AXIS_Y))
			return;
		
		int index = GetDevIndex(nDevID);
		if (index < 0)
			return;

		// Dead zone: a value whose magnitude is 0.04 or less clears both direction bits for that
		// axis.
		final float fNearZero = 0.04f;

		// Example: slot 2 gives n = 4, binary 100.
		int n = 1<<index;
		if (nMsgIndex == AMOTION_EVENT_AXIS_X) 
		{
			if (fValue>fNearZero)
				m_StickMask[3]|=n;
			else
				m_StickMask[3]&=~n;
			
			if (fValue<-fNearZero)
				m_StickMask[2]|=n;
			else
				m_StickMask[2]&=~n;
		 
		}else if (nMsgIndex == AMOTION_EVENT_AXIS_Y)
		{
			if (fValue>fNearZero)
				m_StickMask[1]|=n;
			else
				m_StickMask[1]&=~n;
			
			if (fValue<-fNearZero)
				m_StickMask[0]|=n;
			else
				m_StickMask[0]&=~n;
		}
	}
    
    public int GetDevIndex(int nDevID)
    {
    	int i,index = -1;
    	// Returns the slot already holding this id. Otherwise the first free slot is claimed for
    	// the id, and -1 is returned only when all ten slots are taken.
    	for(i = 0; i < STICK_NUM_MAX; i++)
		{
			if ( m_arrayDevID[i] == nDevID )
				return i;

			if ((index<0)&&(m_arrayDevID[i]==0))
				index = i;
		}
    	 
		if ((i>=STICK_NUM_MAX)&&(index>=0))
		{
			m_arrayDevID[index] = nDevID;
			return index;
		}
			
		return -1;
    }
    
	public boolean AllowKeyDown(int nDevID,int nKeyCode)
	{
		// UP, DOWN, LEFT and RIGHT are consecutive key codes. Only these four keys are filtered;
		// other keys, and devices that find no slot, are always allowed.
		if ((nKeyCode<KeyEvent.KEYCODE_DPAD_UP)||(nKeyCode>KeyEvent.KEYCODE_DPAD_RIGHT))
			return true;

		int index = GetDevIndex(nDevID);
		if (index < 0)
			return true;

		// Refuses a D-pad key while the same device holds its stick in that direction; for example
		// DPAD_LEFT reads mask 2, which is set while X < -0.04.
		if (((1<<index) & (m_StickMask[nKeyCode - KeyEvent.KEYCODE_DPAD_UP])) != 0)
			return false;

		return true;
	}
    
    public void AddDev(int nDevID)
    {
        // Same slot search as GetDevIndex, without a result. An id already present is left alone,
        // and when the table is full the new id is not stored.
        int i, index = -1;
		for (i = 0; i < STICK_NUM_MAX; i++)
		{
			if (m_arrayDevID[i] == nDevID)
				break;
			if ((index == -1) && (m_arrayDevID[i] == 0))
				index = i;
        }

		if ((i >= STICK_NUM_MAX) && (index != -1))
			m_arrayDevID[index] = nDevID;
    }
    
    public void DelDev(int nDevID)
    {
		// Frees every slot holding the id; that slot's bits in m_StickMask are not cleared.
		for (int i=0; i<STICK_NUM_MAX; i++)
		{
			if (m_arrayDevID[i] == nDevID)
				m_arrayDevID[i] = 0;
		}
    }
    
    public void ShowDev()
    {
    	String content = "EventAxis::ShowDev(): ";
		for (int i = 0; i < STICK_NUM_MAX; i++)
		{
			if (m_arrayDevID[i] != 0)
			{
				// Ids are joined with no separator.
				content += m_arrayDevID[i];
			}
		}
		
		GL2JNILib.javatrace(5, content);
		Log.i("jy_oversea", "ShowDev:" + content);
    }
    
    // from MotionEvent
    public static final int AMOTION_EVENT_AXIS_X = 0;
    public static final int AMOTION_EVENT_AXIS_Y = 1;
    public static final int AMOTION_EVENT_AXIS_PRESSURE = 2;
    public static final int AMOTION_EVENT_AXIS_SIZE = 3;
    public static final int AMOTION_EVENT_AXIS_TOUCH_MAJOR = 4;
    public static final int AMOTION_EVENT_AXIS_TOUCH_MINOR = 5;
    public static final int AMOTION_EVENT_AXIS_TOOL_MAJOR = 6;
    public static final int AMOTION_EVENT_AXIS_TOOL_MINOR = 7;
    public static final int AMOTION_EVENT_AXIS_ORIENTATION = 8;
    public static final int AMOTION_EVENT_AXIS_VSCROLL = 9;
    public static final int AMOTION_EVENT_AXIS_HSCROLL = 10;
    public static final int AMOTION_EVENT_AXIS_Z = 11;
    public static final int AMOTION_EVENT_AXIS_RX = 12;
    public static final int AMOTION_EVENT_AXIS_RY = 13;
    public static final int AMOTION_EVENT_AXIS_RZ = 14;
    public static final int AMOTION_EVENT_AXIS_HAT_X = 15;
    public static final int AMOTION_EVENT_AXIS_HAT_Y = 16;
    public static final int AMOTION_EVENT_AXIS_LTRIGGER = 17;
    public static final int AMOTION_EVENT_AXIS_RTRIGGER = 18;
    public static final int AMOTION_EVENT_AXIS_THROTTLE = 19;
    public static final int AMOTION_EVENT_AXIS_RUDDER = 20;
    public static final int AMOTION_EVENT_AXIS_WHEEL = 21;
    public static final int AMOTION_EVENT_AXIS_GAS = 22;
    public static final int AMOTION_EVENT_AXIS_BRAKE = 23;
    public static final int AMOTION_EVENT_AXIS_DISTANCE = 24;
    public static final int AMOTION_EVENT_AXIS_TILT = 25;
    public static final int AMOTION_EVENT_AXIS_GENERIC_1 = 32;
    public static final int AMOTION_EVENT_AXIS_GENERIC_2 = 33;
    public static final int AMOTION_EVENT_AXIS_GENERIC_3 = 34;
    public static final int AMOTION_EVENT_AXIS_GENERIC_4 = 35;
    public static final int AMOTION_EVENT_AXIS_GENERIC_5 = 36;
    public static final int AMOTION_EVENT_AXIS_GENERIC_6 = 37;
    public static final int AMOTION_EVENT_AXIS_GENERIC_7 = 38;
    public static final int AMOTION_EVENT_AXIS_GENERIC_8 = 39;
    public static final int AMOTION_EVENT_AXIS_GENERIC_9 = 40;
    public static final int AMOTION_EVENT_AXIS_GENERIC_10 = 41;
    public static final int AMOTION_EVENT_AXIS_GENERIC_11 = 42;
    public static final int AMOTION_EVENT_AXIS_GENERIC_12 = 43;
    public static final int AMOTION_EVENT_AXIS_GENERIC_13 = 44;
    public static final int AMOTION_EVENT_AXIS_GENERIC_14 = 45;
    public static final int AMOTION_EVENT_AXIS_GENERIC_15 = 46;
    public static final int AMOTION_EVENT_AXIS_GENERIC_16 = 47;
    public static final int AMOTION_EVENT_AXIS_MIN =  AMOTION_EVENT_AXIS_X;
    /**
     * Sizes arrays at 48, so indices 26 to 31, which have no named constant here, are also read
     * and forwarded.
     */
    public static final int AMOTION_EVENT_AXIS_MAX =  AMOTION_EVENT_AXIS_GENERIC_16 + 1;
}
