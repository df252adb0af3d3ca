/*
 * SMS send request made of ten string fields, from Username and Password through RecepientNumber,
 * SendDateTime and EnableDR to Message, each set through its own setter. Nothing here reads the
 * values back; a field-based serializer such as Gson would use each field name as written,
 * capitals included, as its key.
 */
package com.fenrefen.vatandroid.model;

public class SendSmsRequest {
    String Username;
    String Password;
    String Tagname;
    String RecepientNumber;
    String VariableList;
    String ReplacementList;
    String SendDateTime;
    String EnableDR;
    String mobile;
    String Message;

    public void setUsername(String username) {
        Username = username;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setTagname(String tagname) {
        Tagname = tagname;
    }

    public void setRecepientNumber(String recepientNumber) {
        RecepientNumber = recepientNumber;
    }

    public void setVariableList(String variableList) {
        VariableList = variableList;
    }

    public void setReplacementList(String replacementList) {
        ReplacementList = replacementList;
    }

    public void setSendDateTime(String sendDateTime) {
        SendDateTime = sendDateTime;
    }

    public void setEnableDR(String enableDR) {
        EnableDR = enableDR;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
