/*
 * Describes one input of a form received as JSON: name, type and label, its current and default
 * value, choices in valueList, and flags for required, editable and auto-step. getRequired() folds
 * a null required into false, while isRequired() hands back the raw Boolean. nextStep is attached
 * at runtime and is lost whenever the field is serialized.
 */
package apps.android.ctk.data;

import apps.android.ctk.interfaces.NextStep;

import java.io.Serializable;
import java.util.Map;

/**
 * One input of a dynamic form. Serializable, because EditForm holds a list of these.
 */
public class EditField implements Serializable {
    private String name;
    private String type;
    private String label;
    // Read with getValue().equals/isEmpty in many places without a null check.
    private String value = "";
    private String defaultValue;
    private Map<String, String> valueList;
    /**
     * Boxed: EditorUtils tests isRequired() for null before reading getRequired().
     */
    private Boolean required = false;
    /**
     * Starts true; being boxed it can hold null, but setEditable takes a primitive, so that setter
     * never stores null.
     */
    private Boolean editable = true;
    private String error;
    private String remarked;
    private int nextId;
    private boolean autoStep;
    /**
     * A callback, not data: transient, so neither Gson nor Java serialization touches it.
     */
    private transient NextStep nextStep;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Map<String, String> getValueList() {
        return valueList;
    }

    public void setValueList(Map<String, String> valueList) {
        this.valueList = valueList;
    }

    /**
     * Returns the raw Boolean, which may be null, unlike getRequired below.
     */
    public Boolean isRequired() {
        return required;
    }

    /**
     * Null-safe read: a null or false required both give false, only true gives true.
     */
    public boolean getRequired() {
        return required != null && required;
    }

    /**
     * Takes a primitive, so values stored through this setter are never null.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getRemarked() {
        return remarked;
    }

    public void setRemarked(String remarked) {
        this.remarked = remarked;
    }

    public int getNextId() {
        return nextId;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public boolean isAutoStep() {
        return autoStep;
    }

    public void setAutoStep(boolean autoStep) {
        this.autoStep = autoStep;
    }

    public NextStep getNextStep() {
        return nextStep;
    }

    public void setNextStep(NextStep nextStep) {
        this.nextStep = nextStep;
    }
}
