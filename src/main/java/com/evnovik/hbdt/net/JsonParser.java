/*
 * Turns a response string into an object chosen by method code; every code returns null.
 */
package com.evnovik.hbdt.net;

/**
 * Json 解析
 */
public class JsonParser {


    public static Object parse(int method, String result) {

        switch (method) {

            default:
                return null;
        }
    }



}
