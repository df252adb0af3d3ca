package com.fenrefen.vatandroid.model;

/**
 * One item of InstagramMediaResponse.data; nothing reads its fields.
 */
public class InstagramDataModel {
}
