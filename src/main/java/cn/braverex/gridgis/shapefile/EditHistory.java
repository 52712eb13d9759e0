/*
 * Keeps undo and redo history for feature edits as two lists of record groups, with the oldest
 * group at the head and the newest at the tail. addRecord empties the redo history, then either
 * commits a one-record group at once or, between beginGroup and endGroup, collects records in
 * pending until endGroup commits them as one group. undo and redo replay the newest group against
 * the Workspace singleton and move it to the other list. Before a list grows, its oldest group is
 * dropped if the list already holds limit groups. toBytes and fromBytes turn the groups into a
 * count-prefixed byte form built from EditRecord's own toBytes and fromBytes.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

final class EditHistory {

    /**
     * Passed to every EditRecord this history creates.
     */
    private Workspace owner;
    /**
     * 最大可以撤销还原几次
     */
    private int limit;
    /**
     * 是否处于分组状态
     */
    private boolean grouping;
    /**
     * 可以撤销的编辑记录组
     */
    private LinkedList undoStack;
    /**
     * 可以重做的编辑记录组
     */
    private LinkedList redoStack;
    /**
     * 分组过程中挂起的一组编辑记录
     */
    private Vector pending;

    /**
     * limit starts at 1, so until setLimit is called each list keeps a single group.
     */
    EditHistory(Workspace parent) {
        owner = parent;
        limit = 1;
        grouping = false;
        undoStack = new LinkedList();
        redoStack = new LinkedList();
        pending = new Vector();
    }

    /**
     * Drops the oldest group of a list after nulling the feature references of its records; does
     * nothing on an empty list.
     */
    private static void releaseFirst(LinkedList stack) {
        if(!stack.isEmpty()) {
            Vector vRecord = (Vector) stack.getFirst();
            int num = vRecord.size();
            for(int i = 0; i < num; i++) {
                EditRecord record = (EditRecord) vRecord.get(i);
                record.oldFeature = null;
                record.newFeature = null;
            }
            stack.removeFirst();
        }
    }

    /**
     * Changing the cap also discards all undo and redo history, so no group kept under the old cap
     * survives.
     */
    void setLimit(int maximum) {
        limit = maximum;
        undoStack.clear();
        redoStack.clear();
    }

    void addRecord(int opType, String layer, IFeature oldf, IFeature newf) {
        //如果重做列表不为空,则清空其中内容
        if(canRedo()) {
            int size = redoStack.size();
            for (int i = 0; i < size; i++) {
                releaseFirst(redoStack);
            }
        }

        // Outside a group each record is committed alone: pending is reset to this one record and
        // endGroup stores it as its own undo group.
        if(!grouping) {
            pending.clear();
            pending.add(new EditRecord(owner, opType, layer, oldf, newf));
            endGroup();
        } else
            pending.add(new EditRecord(owner, opType, layer, oldf, newf));
    }

    /**
     * Reads a little-endian group count, then for each group a little-endian record count followed
     * by that many records, advancing by the byte count each EditRecord.fromBytes reports.
     */
    void fromBytes(byte[] recordData) {
        int offset = 0;
        int groupNum = Converter.bytesToIntLittleEndian(recordData, offset);
        offset += 4;
        for(int i = 0; i < groupNum; i++) {
            int recordNum = Converter.bytesToIntLittleEndian(recordData, offset);
            offset += 4;

            Vector vRecord = new Vector(recordNum);
            for(int j = 0; j < recordNum; j++) {
                EditRecord record = new EditRecord(owner, 0, null, null, null);
                offset += record.fromBytes(recordData, offset);
                vRecord.addElement(record);
            }

            // Each group goes to the head of the redo list, so groups read as A, B, C leave the
            // list as C, B, A, and redo applies A first.
            redoStack.addFirst(vRecord);
        }
    }

    /**
     * Writes the undo list from oldest to newest group as a group count, then for each group a
     * record count and each record's bytes; returns null if writing fails.
     */
    byte[] toBytes() {
        byte[] result = null;

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(Converter.intToBytes(undoStack.size()));
            for(Iterator it = undoStack.iterator(); it.hasNext(); ) {
                Vector vRecord = (Vector) it.next();
                int num = vRecord.size();
                stream.write(Converter.intToBytes(num));
                for(int i = 0; i < num; i++) {
                    stream.write(((EditRecord) vRecord.get(i)).toBytes());
                }
            }
            result = stream.toByteArray();

        } catch(IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    boolean canUndo() {
        return !undoStack.isEmpty();
    }

    boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Reverts the newest undo group record by record and returns how many records succeeded,
     * counting down from the group size on each failure; for example, a group of 3 with one failed
     * store returns 2, and an empty undo list returns 0.
     */
    int undo() {
        int returnValue = 0;
        if(canUndo()) {
            Vector vRecord = (Vector) undoStack.getLast();
            int num = vRecord.size();
            returnValue = num;
            for(int i = 0; i < num; i++) {
                EditRecord record = (EditRecord) vRecord.get(i);
                switch(record.opType) {
                    case 0:         //添加: 撤销时删除新要素
                        if(Workspace.getInstance().removeFeature(record.layerName, record.newFeature) == null)
                            returnValue--;
                        break;
                    case 1:      //删除: 撤销时重新插入旧要素
                        // The deleted feature is looked up from its old record; the feature found
                        // may carry a different oid from the one stored when it was deleted.
                        IFeature vInsert = Workspace.getInstance().findFeature(record.layerName, record.oldFeature);
                        if(vInsert != null) {
                            //是否有其它历史记录有insert时的oid,修改其oid
                            for(Iterator it = undoStack.iterator(); it.hasNext(); ) {
                                Vector vl = (Vector) it.next();
                                int vNum = vl.size();
                                for(int j = 0; j < vNum; j++) {
                                    EditRecord r = (EditRecord) vl.get(j);
                                    if(r.opType == 1)
                                        continue;
                                    if(!r.layerName.equalsIgnoreCase(record.layerName))
                                        continue;
                                    if(r.opType != 0 && r.oldFeature != null && r.oldFeature.getOid() == record.oldFeature.getOid()) {
                                        ((Feature) r.oldFeature).setOid(vInsert.getOid());
                                    }
                                    if(r.newFeature != null && r.newFeature.getOid() == record.oldFeature.getOid())
                                        ((Feature)r.newFeature).setOid(vInsert.getOid());
                                }
                            }

                            ((Feature)record.oldFeature).setOid(vInsert.getOid());
                        } else
                            returnValue--;
                        break;
                    case 2:    //替换: 恢复旧要素的图形和属性
                        // The two trailing flags follow the kind of edit: both are set for a
                        // replace, only the first for a geometry change (case 3), and only the
                        // second for an attribute change (case 4), where the old feature is passed
                        // without cloning.
                        if(Workspace.getInstance().storeFeature(record.layerName, record.newFeature, record.oldFeature.clone(true, true), true, true) == null) {
                            returnValue--;
                        }
                        break;
                    case 3:      //修改图形: 恢复旧图形
                        if(Workspace.getInstance().storeFeature(record.layerName, record.newFeature, record.oldFeature.clone(true, false), true, false) == null) {
                            returnValue--;
                        }
                        break;
                    case 4:  //修改属性: 恢复旧属性
                        if(Workspace.getInstance().storeFeature(record.layerName, record.newFeature, record.oldFeature, false, true) == null) {
                            returnValue--;
                        }
                        break;
                }
            }
            //如果重做记录达到限制,清除最老的记录
            if(limit == redoStack.size())
                releaseFirst(redoStack);
            redoStack.addLast(vRecord);
            undoStack.removeLast();
        }

        return returnValue;
    }

    int redoCount() {
        return redoStack.size();
    }

    /**
     * Reapplies the newest redo group the way undo reverts one, with old and new features swapped,
     * and returns the number of records that succeeded, or -1 when there is nothing to redo,
     * unlike undo's 0.
     */
    int redo() {
        if(canRedo()) {
            Vector vRecord = (Vector) redoStack.getLast();
            int size = vRecord.size();
            int succeeded = size;
            for(int i = 0; i < size; i++) {
                EditRecord record = (EditRecord)vRecord.get(i);
                switch(record.opType) {
                    case 0:
                        // A redone add is found from its new feature; the found oid is copied into
                        // the other non-add records on the same layer in the redo list before it
                        // is set on this record.
                        IFeature vInsert = Workspace.getInstance().findFeature(record.layerName, record.newFeature);
                        if(vInsert != null) {
                            //更新其它编辑记录的feature id(FID)
                            for (Iterator it = redoStack.iterator(); it.hasNext(); ) {
                                Vector vl = (Vector) it.next();
                                int vNum = vl.size();
                                for (int j = 0; j < vNum; j++) {
                                    EditRecord r = (EditRecord) vl.get(j);
                                    if (r.opType == 0)
                                        continue;
                                    if(!r.layerName.equalsIgnoreCase(record.layerName))
                                        continue;
                                    if(r.oldFeature != null && r.oldFeature.getOid() == record.newFeature.getOid()) {
                                        ((Feature) r.oldFeature).setOid(vInsert.getOid());
                                    }
                                    if(r.newFeature != null && r.newFeature.getOid() == record.newFeature.getOid())
                                        ((Feature)r.newFeature).setOid(vInsert.getOid());
                                }
                            }

                            ((Feature)record.newFeature).setOid(vInsert.getOid());
                        } else
                            succeeded--;
                        break;
                    case 1:
                        if(Workspace.getInstance().removeFeature(record.layerName, record.oldFeature) == null)
                            succeeded--;
                        break;
                    case 2:
                        if(Workspace.getInstance().storeFeature(record.layerName, record.oldFeature, record.newFeature.clone(true, true), true, true) == null) {
                            succeeded--;
                        }
                        break;
                    case 3:
                        if(Workspace.getInstance().storeFeature(record.layerName, record.oldFeature, record.newFeature.clone(true, false), true, false) == null) {
                            succeeded--;
                        }
                        break;
                    case 4:
                        if(Workspace.getInstance().storeFeature(record.layerName, record.oldFeature, record.newFeature, false, true) == null) {
                            succeeded--;
                        }
                        break;
                }
            }
            //如果撤销记录达到限制,清除最老的记录
            if(limit == undoStack.size())
                releaseFirst(undoStack);
            undoStack.addLast(vRecord);
            redoStack.removeLast();
            return succeeded;
        } else {
            return -1;
        }
    }

    void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Starts a group: addRecord calls made before endGroup collect into pending instead of being
     * committed one by one.
     */
    void beginGroup() {
        grouping = true;
        pending.clear();
    }

    /**
     * Commits pending as one undo group, storing a copy so a later pending.clear does not empty
     * the saved group; with nothing pending an empty group is stored.
     */
    void endGroup() {
        grouping = false;
        //如果撤销记录达到限制,清除最老的记录
        if(limit == undoStack.size())
            releaseFirst(undoStack);
        undoStack.add(new Vector(pending));
    }
}
