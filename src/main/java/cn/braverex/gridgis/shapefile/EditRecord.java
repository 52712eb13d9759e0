/*
 * Holds one undoable edit: an operation kind (0 add, 1 delete, 2 replace, 3 geometry change, 4
 * attribute change, as EditHistory handles them), the layer name, and the features before and
 * after the edit, either of which may be null. toBytes and fromBytes give it the flat binary form
 * EditHistory uses to save and restore history.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class EditRecord {
    int opType;
    String layerName;
    IFeature oldFeature;
    IFeature newFeature;

    EditRecord(Workspace workspace, int opType, String layerName, IFeature oldFeature, IFeature newFeature) {
        this.opType = opType;
        this.layerName = layerName;
        this.oldFeature = oldFeature;
        this.newFeature = newFeature;
    }

    /**
     * Reads an int op kind, a short name length and that many UTF-8 bytes, then for each feature
     * an int length and, when it is positive, the feature data; a zero length leaves the feature
     * null. Returns the bytes consumed, so a name "ab" with no features gives 4+2+2+4+4 = 16.
     */
    int fromBytes(byte[] bytes, int offset) {
        int start = offset;

        opType = Converter.bytesToIntLittleEndian(bytes, offset);
        offset += 4;

        int layerNameLen = Converter.bytesToShortLittleEndian(bytes, offset);
        offset += 2;
        try {
            layerName = new String(bytes, offset, layerNameLen, "utf-8");
            offset += layerNameLen;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        oldFeature = null;
        int oldfLen = Converter.bytesToIntLittleEndian(bytes, offset);
        offset += 4;
        if(oldfLen > 0) {
            oldFeature = new Feature(null, null);
            ((Feature)oldFeature).fromBinary(bytes, offset);
            // The offset moves by the stored length, not by however much fromBinary reads.
            offset += oldfLen;
        }

        newFeature = null;
        int newfLen = Converter.bytesToIntLittleEndian(bytes, offset);
        offset += 4;
        if(newfLen > 0) {
            newFeature = new Feature(null, null);
            ((Feature)newFeature).fromBinary(bytes, offset);
            offset += newfLen;
        }

        return offset-start;
    }

    byte[] toBytes() {
        byte[] result = null;

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(Converter.intToBytes(opType));
            byte[] layerNameBin = layerName.getBytes("utf-8");
            // The name's UTF-8 byte length is stored as a short, the width fromBytes reads back.
            stream.write(Converter.shortToBytes((short) layerNameBin.length));
            stream.write(layerNameBin);
            // A null feature is written as length 0, which fromBytes turns back into null.
            if(oldFeature == null)
                stream.write(Converter.intToBytes(0));
            else {
                byte[] featureBin = oldFeature.toBinary();
                stream.write(Converter.intToBytes(featureBin.length));
                stream.write(featureBin);
            }
            if(newFeature == null)
                stream.write(Converter.intToBytes(0));
            else {
                byte[] featureBin = newFeature.toBinary();
                stream.write(Converter.intToBytes(featureBin.length));
                stream.write(featureBin);
            }

            result = stream.toByteArray();
        } catch(IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    public String toString() {
        return opType+",layerName="+layerName+",oldFID="+(oldFeature != null ? oldFeature.getOid() : "null")+",newFID"+(newFeature != null ? newFeature.getOid() : "null");
    }
}
