/*
 * Mutable dorm entry pairing a name with a checked flag that callers toggle through setChecked;
 * unlike the other location entities, it is not Serializable.
 */
package sh.diqi.core.model.entity.location;

public class Dorm {
    private String name;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

}
