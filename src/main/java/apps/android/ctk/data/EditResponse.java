package apps.android.ctk.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answer of a form save. errorList maps a field name to its error text.
 */
public class EditResponse {
    private boolean error;
    private Map<String, String> errorList = new LinkedHashMap<>();
    // Callers call isEmpty() on these two without a null check.
    private String access_token = "";
    private String refresh_token;
    private String groups = "";
    private int conversionValue;

    /**
     * Field errors count as an error too: the failure path of FormRegSaveTask and the Facebook
     * registration fill only the error list.
     */
    public boolean isError() {
        return error || (errorList != null && !errorList.isEmpty());
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Map<String, String> getErrorList() {
        return errorList;
    }

    public void setErrorList(Map<String, String> errorList) {
        this.errorList = errorList;
    }

    public void addError(String field, String message) {
        if (errorList == null) {
            errorList = new LinkedHashMap<>();
        }
        errorList.put(field, message);
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public int getConversionValue() {
        return conversionValue;
    }

    public void setConversionValue(int conversionValue) {
        this.conversionValue = conversionValue;
    }
}
