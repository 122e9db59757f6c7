/*
 * Plain mutable holder for a recipient name, a mobile number and four address parts, each set and
 * read one field at a time. Unlike Address it has no id, no default flag and no map parsing, and
 * getMobile returns the value exactly as it was set, unmasked.
 */
package sh.diqi.core.model.entity.address;

public class AddressInfo {

    private String name;
    private String mobile;
    private String province;
    private String city;
    private String district;
    private String detail;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }
}
