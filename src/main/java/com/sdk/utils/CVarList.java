/*
 * Holds an ordered list of typed values (32- and 64-bit integers, floats, doubles and strings) and
 * converts it to and from a little-endian byte array. The add methods append a Data entry tagged
 * with its type code. The typed getters read by 0-based index and return a sentinel when the index
 * or the stored type does not match. encodeByteArray sizes the output in one pass over the entries
 * and writes it in a second. decodeByteArray rebuilds a list from such bytes and, after the count,
 * checks each field against the buffer limit before reading it.
 */
package com.sdk.utils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CVarList
{
    /**
     * One list entry: nType selects which value field holds the data, and the other fields keep
     * their Java defaults.
     */
    private class Data
    {
        private int nType;

        private String stringValue;
        private int intValue;
        private long longValue;
        private float floatValue;
        private double doubleValue;

        /**
         * Only getData creates this for an out-of-range index; DATA_UNKNOWN matches no case in the
         * switches of toString and encodeByteArray.
         */
        public Data()
        {
            this.nType = DATA_UNKNOWN;
        }

        public Data(int value)
        {
            this.nType = INT_32;
            intValue = value;
        }

        public Data(long value)
        {
            this.nType = INT_64;
            longValue = value;
        }

        public Data(float value)
        {
            this.nType = FLOAT_32;
            floatValue = value;
        }

        public Data(double value)
        {
            this.nType = FLOAT_64;
            doubleValue = value;
        }

        public Data(String value)
        {
            this.nType = STRING;
            stringValue = value;
        }
    }

    private List<Data> paramList = new ArrayList<Data>();

    /**
     * These codes are also the type byte that encodeByteArray writes and decodeByteArray reads
     * before each value, so changing one makes earlier encoded data decode differently.
     */
    private static final int DATA_UNKNOWN = 0;
    private static final int INT_32       = 1;
    private static final int INT_64       = 2;
    private static final int FLOAT_32     = 3;
    private static final int FLOAT_64     = 4;
    private static final int STRING       = 5;
    
    
    
    
    public int getDataType(Data data)
    {
        return data.nType;
    }
    
    /**
     * Builds one line per entry of the form [index]=type and value, followed by a semicolon; an
     * empty list yields only the header.
     */
    public String toString()
    {
        String str = "\nparamList:\n";
        int nsize = paramList.size();
        
        if (nsize > 0)
        {
            for (int i = 0; i < nsize; i++)
            {
                Data data = paramList.get(i);
                str += "\n[" + i + "]=";
                switch (data.nType)
                {

                case INT_32:
                    str += "type:INT, data：" + data.intValue;
                    break;
                    
                case INT_64:
                    str += "type:LONG,  data" + data.longValue;
                    break;

                case FLOAT_32:
                    str += "type:FLOAT,  data" + data.floatValue;
                    break;

                case FLOAT_64:
                    str += "type:DOUBLE,  data" + data.doubleValue;
                    break;

                case STRING:
                    str += "type:STRING,  data" + data.stringValue;
                    break;

                default:
                    break;
                }
                
                str += ";";
            }
        }

        return str;
    }

    public void toObjectArray()
    {
        paramList.toArray();
        return;
    }

    public int size()
    {
        return paramList.size();
    }

    /**
     * Each add method picks the Data constructor by overload on the argument's static type and
     * returns true.
     */
    public boolean addInt(int data)
    {
        Data iData = new Data(data);
        paramList.add(iData);

        return true;
    }

    public boolean addLong(long data)
    {
        Data iData = new Data(data);
        paramList.add(iData);

        return true;
    }

    public boolean addFloat(float data)
    {
        Data iData = new Data(data);
        paramList.add(iData);

        return true;
    }

    public boolean addDouble(double data)
    {
        Data iData = new Data(data);
        paramList.add(iData);

        return true;
    }

    public boolean addString(String data)
    {
        Data iData = new Data(data);
        paramList.add(iData);

        return true;
    }

    /**
     * Uses a 1-based index, unlike the public getters: 1 maps to the first entry, and 0, negatives
     * or values above size() return a fresh DATA_UNKNOWN entry instead of throwing.
     */
    private Data getData(int nIndex)
    {
        int nsize = paramList.size();

        if (nIndex <= 0 || nIndex > nsize)
        {
            return new Data();
        }

        return paramList.get(nIndex - 1);
    }
    

    /**
     * Reads by 0-based index and returns -1 when the index is out of range or the entry is not
     * INT_32, so a stored -1 cannot be told apart from a miss.
     */
    public int getInt(int nIndex)
    {
        int nsize = paramList.size();

        if (nIndex >= 0 && nIndex < nsize)
        {
            Data data = paramList.get(nIndex);
            if (data.nType == INT_32)
                return data.intValue;
        }

        return -1;
    }
    
    /**
     * Like getInt but with 0 as the miss value; an entry added with addInt is not widened here and
     * also yields 0.
     */
    public long getLong(int nIndex)
    {
        int nsize = paramList.size();

        if (nIndex >= 0 && nIndex < nsize)
        {
            Data data = paramList.get(nIndex);
            if (data.nType == INT_64)
                return data.longValue;
        }

        return 0;
    }
    

    /**
     * Returns 0f unless the entry was stored as FLOAT_32; a double entry is not narrowed.
     */
    public float getFloat(int nIndex)
    {
        int nsize = paramList.size();

        if (nIndex >= 0 && nIndex < nsize)
        {
            Data data = paramList.get(nIndex);
            if (data.nType == FLOAT_32)
                return data.floatValue;
        }

        return 0f;
    }
    

    /**
     * Returns 0d unless the entry was stored as FLOAT_64.
     */
    public double getDouble(int nIndex)
    {
        int nsize = paramList.size();

        if (nIndex >= 0 && nIndex < nsize)
        {
            Data data = paramList.get(nIndex);
            if (data.nType == FLOAT_64)
                return data.doubleValue;
        }

        return 0d;
    }
    

    /**
     * Returns null for a miss or a non-STRING entry; a decoded zero-length string comes back as an
     * empty string, not null.
     */
    public String getString(int nIndex)
    {
        int nsize = paramList.size();

        if (nIndex >= 0 && nIndex < nsize)
        {
            Data data = paramList.get(nIndex);
            if (data.nType == STRING)
                return data.stringValue;
        }

        return null;
    }

    /**
     * Returns null for null input (how encodeByteArray writes an empty list) or input shorter than
     * the 4-byte count. Throws IOException when a field runs past the end.
     */
    public static CVarList decodeByteArray(final byte[] srcByteArray)
            throws IOException
    {
        if (srcByteArray == null || srcByteArray.length < 4)
        {
            return null;
        }
        
        CVarList mCVarList = new CVarList();

        // ByteBuffer.wrap shares its backing array, so decoding reads through a private copy of
        // the input.
        byte[] newbyte = new byte[srcByteArray.length];
        System.arraycopy(srcByteArray, 0, newbyte, 0, srcByteArray.length);
        
        ByteBuffer iobuf = ByteBuffer.wrap(newbyte)
                .order(ByteOrder.LITTLE_ENDIAN);

        // The first four bytes hold the entry count as a little-endian int; a count of zero or
        // less skips the loop and returns an empty list. Absolute gets are used throughout, so
        // nOffset alone tracks the read position.
        int nNum = iobuf.getInt(0);
        int nOffset = 0;
        nOffset += 4;
        int nLength = 0;
        for (int i = 0; i < nNum; i++)
        {
            // Each entry is a one-byte type code followed by its payload; checking before each
            // read makes truncated input raise IOException instead of a buffer index exception.
            checkAvailable(iobuf, nOffset, 1);
            int type = iobuf.get(nOffset);
            nOffset += 1;
            switch (type)
            {
            case INT_32:
                checkAvailable(iobuf, nOffset, 4);
                int id = iobuf.getInt(nOffset);
                mCVarList.addInt(id);
                nOffset += 4;
                break;
            case INT_64:
                checkAvailable(iobuf, nOffset, 8);
                long ld = iobuf.getLong(nOffset);
                mCVarList.addLong(ld);
                nOffset += 8;
                break;
                
            case FLOAT_32:
                checkAvailable(iobuf, nOffset, 4);
                float fd = iobuf.getFloat(nOffset);
                mCVarList.addFloat(fd);
                nOffset += 4;
                break;
                
            case FLOAT_64:
                checkAvailable(iobuf, nOffset, 8);
                double dd = iobuf.getDouble(nOffset);
                mCVarList.addDouble(dd);
                nOffset += 8;
                break;
                
            // A string is a 4-byte length followed by that many UTF-8 bytes; for example, a string
            // entry with length 2 consumes 1 + 4 + 2 = 7 bytes.
            case STRING:
                checkAvailable(iobuf, nOffset, 4);
                nLength = iobuf.getInt(nOffset);
                nOffset += 4;

                if (nLength > 0)
                {
                    checkAvailable(iobuf, nOffset, nLength);
                    byte[] szString = new byte[nLength];
                    for (int j = nOffset, index = 0; j < nOffset + nLength; j++, index++)
                    {
                        szString[index] = iobuf.get(j);
                    }
                    String s = new String(szString, Charset.forName("UTF-8"));
                    mCVarList.addString(s);
                    nOffset += nLength;
                }
                else if (nLength == 0)
                {
                    // A zero length consumes no payload bytes but still adds an entry, so the
                    // decoded list keeps one entry per encoded string.
                    mCVarList.addString("");
                }
                break;

            default:
                break;
            }
        }

        return mCVarList;
    }

    /**
     * Comparing offset with limit minus count avoids the int overflow that offset plus count could
     * hit with a huge decoded length; for example, limit 10, offset 8 and count 4 fail because 8
     * is greater than 6.
     */
    private static void checkAvailable(ByteBuffer buf, int offset, int count)
            throws IOException
    {
        if (count < 0 || offset < 0 || offset > buf.limit() - count)
        {
            throw new IOException("Malformed CVarList data at offset " + offset);
        }
    }

    /**
     * Returns null for a null or empty list; otherwise the output is a 4-byte little-endian count
     * followed by each entry's type byte and payload.
     */
    public static byte[] encodeByteArray(final CVarList srcCVarList)
            throws Exception
    {
        if (srcCVarList == null)
        {
            return null;
        }
        
        int nSize = srcCVarList.size();
        if (nSize <= 0)
        {
            return null;
        }
        
        // The first pass computes the exact size: 4 for the count plus, per entry, 1 type byte and
        // its payload; an int 7 followed by the string ab gives 4 + 5 + 7 = 16 bytes.
        int nByteSize = 4;
        Data data;

        for (int i = 0; i < nSize; i++)
        {
            // getData takes a 1-based index, hence i + 1.
            data = srcCVarList.getData(i + 1);
            switch (data.nType)
            {
            case INT_32:
                nByteSize += 1;
                nByteSize += 4;
                break;
            
            case INT_64:
                nByteSize += 1;
                nByteSize += 8;
                break;

            case FLOAT_32:
                nByteSize += 1;
                nByteSize += 4;
                break;

            case FLOAT_64:
                nByteSize += 1;
                nByteSize += 8;
                break;

            case STRING:
                nByteSize += 1;
                nByteSize += 4;
                if (data.stringValue == null)
                {
                    // A null string is replaced by an empty string in the list's own entry, so it
                    // is encoded with length 0 and reads back as an empty string.
                    data.stringValue = "";
                }
                // The length prefix records the UTF-8 byte count, not the character count, so
                // multi-byte characters make this larger than the string's length().
                byte[] b = data.stringValue
                        .getBytes(Charset.forName("UTF-8"));
                nByteSize += b.length;
                break;

            default:
                break;
            }
        }

        // The buffer is sized exactly, so the second pass must write precisely the bytes counted
        // above, or put throws.
        ByteBuffer iobuf = ByteBuffer.allocate(nByteSize).order(
                ByteOrder.LITTLE_ENDIAN);
        ((Buffer) iobuf).clear();
        
        iobuf.putInt(nSize);

        // The second pass writes entries in list order, using the same UTF-8 conversion that sized
        // them in the first pass.
        for (int i = 0; i < nSize; i++)
        {
            data = srcCVarList.getData(i + 1);
            switch (data.nType)
            {
            case INT_32:
                iobuf.put((byte) (INT_32));
                iobuf.putInt(data.intValue);
                break;
            
            case INT_64:
                iobuf.put((byte) (INT_64));
                iobuf.putLong(data.longValue);
                break;
            
            case FLOAT_32:
                iobuf.put((byte) (FLOAT_32));
                iobuf.putFloat(data.floatValue);
                break;

            case FLOAT_64:
                iobuf.put((byte) (FLOAT_64));
                iobuf.putDouble(data.doubleValue);
                break;

            case STRING:
                iobuf.put((byte) (STRING));
                if (data.stringValue == null)
                {
                    data.stringValue = "";
                }
                byte[] buf = data.stringValue.getBytes(Charset.forName("UTF-8"));
                iobuf.putInt(buf.length);
                for (int k = 0; k < buf.length; k++)
                {
                    iobuf.put(buf[k]);
                }
                break;

            default:
                break;
            }
        }
        ((Buffer) iobuf).flip();

        // After the flip, the position is back at 0 and the limit equals nByteSize, so this copies
        // the whole encoded buffer.
        byte[] byteArray = new byte[nByteSize];
        iobuf.get(byteArray, 0, nByteSize);
        
        return byteArray;

    }
    
    
    
}
