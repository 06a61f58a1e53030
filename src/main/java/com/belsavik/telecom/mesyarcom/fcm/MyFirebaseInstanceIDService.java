package com.belsavik.telecom.mesyarcom.fcm;

public class MyFirebaseInstanceIDService {

}
