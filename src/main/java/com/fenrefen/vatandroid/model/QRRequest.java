/*
 * Request body carrying an identity number and its type, which Gson writes under the keys IDNUMBER
 * and IDTYPE; the @Expose marks keep both fields when Gson is built to skip unannotated fields.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRRequest {

    @Expose
    @SerializedName("IDNUMBER")
    String IDNUMBER;

    @Expose
    @SerializedName("IDTYPE")
    String IDTYPE;

    public QRRequest(String cnic, String userType){
        this.IDNUMBER = cnic;
        this.IDTYPE = userType;
    }

    public String getIDNUMBER() {
        return IDNUMBER;
    }

    public void setIDNUMBER(String IDNUMBER) {
        this.IDNUMBER = IDNUMBER;
    }

    public String getIDTYPE() {
        return IDTYPE;
    }

    public void setIDTYPE(String IDTYPE) {
        this.IDTYPE = IDTYPE;
    }
}
