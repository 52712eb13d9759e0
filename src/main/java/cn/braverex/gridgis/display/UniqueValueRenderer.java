/*
 * Chooses a symbol for each feature from a table of symbols keyed by strings, falling back to a
 * default symbol when no entry matches. The key comes from the feature's own key or from the value
 * in the attribute column given by the type field index. Marker symbols can be rotated from a
 * radian angle, and picture markers can be scaled by the standard zoom divided by the current
 * zoom. The table symbols are shared objects that each lookup changes in place, so draw resets
 * their angle and rate after the parent class has drawn.
 */
package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.shapefile.IShapefileLayer;

import java.util.Enumeration;
import java.util.Hashtable;

public class UniqueValueRenderer extends FeatureRenderer implements IUniqueValueRenderer {
    protected String description;

    protected String label;

    protected float rate;

    /**
     * Maps a string key, either a feature key or an attribute value, to its symbol; the setters
     * never store null.
     */
    protected Hashtable syms = new Hashtable();

    /**
     * -1 means no type column, so attribute-based lookups always give the default symbol.
     */
    protected int typeFieldIndex = -1;

    /**
     * -1 turns rotation off; any other value is used as an attribute column or triggers the use of
     * key2 as the angle.
     */
    protected int angleFieldIndex = -1;

    protected ISymbol symbol;

    protected IShapefileLayer layer;

    /**
     * 0 turns zoom scaling off; it only becomes non-zero through setStandardZoom.
     */
    protected float standard;

    public UniqueValueRenderer(ISymbol symbol, IShapefileLayer layer) {
        this.symbol = symbol;
        this.layer = layer;
        standard = 0;
    }

    public void draw(IFeatureClass featureclass,IDisplay display){
        // For example, a standard of 2 at zoom 4 gives a rate of 0.5; while standard is 0 the rate
        // keeps its last value.
        if(standard != 0){
            rate = standard/display.getDisplayTransformation().getZoom();
        }
        super.draw(featureclass, display);
        // The per-feature angles were written into shared symbol objects, so each table symbol is
        // put back to angle 0 and the current rate. The casts assume every table symbol is a
        // marker or a picture marker.
        if(angleFieldIndex != -1 || standard != 0) {
            Enumeration enumeration = syms.elements();
            int num = syms.size();
            for(int i=0; i<num; i++) {
                ISymbol symbol = (ISymbol)enumeration.nextElement();
                if(angleFieldIndex != -1) {
                    ((IMarkerSymbol)symbol).setAngle(0);
                }
                if(standard != 0) {
                    ((IPictureMarkerSymbol)symbol).setRate(rate);
                }
            }
        }
    }

    public int getAngleFieldIndex() {
        return angleFieldIndex;
    }

    public String getDescription() {
        return description;
    }

    public int getFieldIndex() {
        return typeFieldIndex;
    }

    /**
     * Returns null rather than an empty array when the table is empty; the key order follows the
     * Hashtable enumeration and is unspecified.
     */
    public String[] getKeys() {
        String[] keys;
        int num = syms.size();
        if(num != 0) {
            keys = new String[num];
            Enumeration enumeration = syms.keys();
            for(int i=0; i<num; i++) {
                keys[i] = (String)enumeration.nextElement();
            }
            return keys;
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public float getStandardZoom() {
        return standard;
    }

    public ISymbol getSymbol(int index) {
        // The index is formatted in decimal, so getSymbol(7) and getSymbol("7") reach the same
        // entry.
        String key = String.format("%d",index);
        return (ISymbol)syms.get(key);
    }

    public ISymbol getSymbol(String key) {
        return (ISymbol)syms.get(key);
    }

    /**
     * A null feature returns the default symbol, or any table symbol if there is no default;
     * setStandardZoom uses this as a probe. A feature with a key is looked up by that key and
     * takes its angle from key2. Otherwise the feature's attribute values are used.
     */
    public ISymbol getSymbolByFeature(IFeature feature) {
        float angle;
        ISymbol sym = null;
        String[] values;
        if(feature == null) {
            if(symbol != null) {
                sym = symbol;
            }else {
                if(syms.size() > 0) {
                    sym = (ISymbol)syms.elements().nextElement();
                }
            }
        }else {
            if(feature.getKey() != null) {
                sym = (ISymbol)syms.get(feature.getKey());
                if(sym == null){
                    sym = symbol;
                }
                if(angleFieldIndex != -1) {
                    // Converts radians to degrees and negates the result, so a key2 of "1.5708"
                    // gives an angle of about -90.
                    angle = -(float)(Float.parseFloat(feature.getKey2())/Math.PI*180);
                    ((IMarkerSymbol)sym).setAngle(angle);
                }
                // rate stays 0 until draw has run with a non-zero standard, and this guard keeps a
                // rate of 0 from being applied.
                if(standard != 0 && rate > 0) {
                    ((IPictureMarkerSymbol)sym).setRate(rate);
                }
            }else {
                values = feature.getValues();
                if(values==null){
                    // Attributes are loaded on demand through the layer, so a layer has to be set
                    // for features that have no values yet.
                    layer.loadFeatureAttribute(feature);
                    values = feature.getValues();
                }
                sym = symbol;
                if(typeFieldIndex != -1) {
                    if(values[typeFieldIndex] == null) {
                        // The missing value is written back into the feature's own array, so
                        // afterwards the feature itself holds "0".
                        values[typeFieldIndex] = "0";
                    }
                    sym = (ISymbol)syms.get(values[typeFieldIndex]);
                    // An unmatched value falls back to the default symbol, which may be null.
                    if(sym == null){
                        sym = symbol;
                    }
                }
                if(angleFieldIndex != -1) {
                    if(values[angleFieldIndex] == null) {
                        values[angleFieldIndex] = "0";
                    }
                    angle = -(float)(Float.parseFloat(values[angleFieldIndex])/Math.PI*180);
                    ((IMarkerSymbol)sym).setAngle(angle);
                }
                if(standard != 0 && rate > 0) {
                    ((IPictureMarkerSymbol)sym).setRate(rate);
                }
            }
        }
        return sym;
    }

    public int getSymbolCount() {
        return syms.size();
    }

    public void setAngleFieldIndex(int index) {
        angleFieldIndex = index;
    }

    public void setDescription(String s) {
        description = s;
    }

    public void setFieldIndex(int index) {
        typeFieldIndex = index;
    }

    public void setLabel(String s) {
        label = s;
    }

    public void setLayer(IShapefileLayer layer) {
        this.layer = layer;
    }

    public void setStandardZoom(float zoom) {
        ISymbol sym = null;
        sym = getSymbolByFeature(null);
        if(sym != null) {
            // The zoom is accepted only when the probe symbol is a picture marker; any other call
            // is silently ignored, so symbols must be set first.
            if(sym instanceof IPictureMarkerSymbol || sym == null) {
                standard = zoom;
            }
        }
    }

    public void setSymbol(int index, ISymbol sym) {
        if(sym != null) {
            String key = String.format("%d",index);
            // An existing entry is replaced; because a null symbol is ignored, an entry cannot be
            // cleared this way.
            syms.remove(key);
            syms.put(key, sym);
        }
    }

    public void setSymbol(String key, ISymbol sym){
        if(sym != null) {
            syms.remove(key);
            syms.put(key, sym);
        }
    }
}
