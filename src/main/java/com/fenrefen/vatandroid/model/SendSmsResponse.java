package com.fenrefen.vatandroid.model;

/**
 * Reply type of HttpService.sendSms; nothing reads its fields.
 */
public class SendSmsResponse {
}
