/*
 * Orders PriorityItem objects by descending priority so higher values sort first; equal priorities
 * compare as 0, and the constructor ignores its control.
 */
package cn.braverex.gridgis.controls;

import java.util.Comparator;

/**
 * 用来比较优先级，优先级高的排在前面
 */
final class PriorityComparator implements Comparator {

	PriorityComparator(MapControl mapControl) {

	}

	public int compare(Object obj1, Object obj2) {
		PriorityItem layer1 = (PriorityItem) obj1;
		PriorityItem layer2 = (PriorityItem) obj2;
		if (layer1.priority == layer2.priority)
			return 0;
		return layer1.priority > layer2.priority ? -1 : 1;
	}
}
