/*
 * Holds a staff member's id, name and mobile number parsed from server maps. Either a single map
 * or a whole list can be parsed, and toString returns the name.
 */
package sh.diqi.core.model.entity.staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Staff {

	private int id;
	private String name;
	private String mobile;
	
	public static Staff parse(Map data) {
		if (data == null) {
			return null;
		}
		Staff staff = new Staff();
		staff.id = ParseUtil.parseInt(data, "id");
		staff.name = ParseUtil.parseString(data, "name");
		staff.mobile = ParseUtil.parseString(data, "mobile");
		return staff;
	}
	
	/**
	 * A null list gives an empty list rather than null, and null entries are skipped.
	 */
	public static List<Staff> parse(List<Map> data) {
		List<Staff> staffs = new ArrayList<>();
		if (data != null) {
			for (Map staffMap : data) {
				Staff staff = Staff.parse(staffMap);
				if (staff != null) {
					staffs.add(staff);
				}
			}
		}
		return staffs;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
