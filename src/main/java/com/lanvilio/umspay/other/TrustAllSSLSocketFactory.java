package com.lanvilio.umspay.other;

/*
 * TrustAllManager所属的SSL套接字工厂
 * 
 */
public class TrustAllSSLSocketFactory {
}
