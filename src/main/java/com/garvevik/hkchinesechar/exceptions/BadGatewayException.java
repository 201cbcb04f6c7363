package com.garvevik.hkchinesechar.exceptions;

/**
 * Checked exception for an HTTP status that DownloadManager maps to a server-side failure.
 */
public class BadGatewayException extends Exception {
}
