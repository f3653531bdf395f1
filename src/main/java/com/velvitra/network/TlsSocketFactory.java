/*
 * Decorates a supplied SSLSocketFactory so that each socket from any of the five createSocket
 * overloads is first created by the wrapped factory and then passed through patch before it is
 * returned. Cipher-suite queries go straight to the wrapped factory unchanged.
 */
package com.velvitra.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory and restricts every socket it creates to the TLS versions listed in
 * TLS_VERSIONS.
 */

final class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Passed as-is to setEnabledProtocols; each name must be one the underlying provider supports,
	 * or that call throws IllegalArgumentException.
	 */
	private static final String[] TLS_VERSIONS = {
			"TLSv1.1",
			"TLSv1.2"
	};

	private final SSLSocketFactory delegate;

	public TlsSocketFactory(SSLSocketFactory delegate) {
		this.delegate = delegate;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// The layered overload wraps the existing socket s, and autoClose is forwarded so that
		// closing the TLS socket can also close s.
		return patch(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return patch(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return patch(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return patch(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return patch(delegate.createSocket(address, port, localAddress, localPort));
	}

	/**
	 * The instanceof guard lets a non-SSL socket pass through unchanged instead of failing the
	 * cast; the same socket object is returned either way.
	 */
	private Socket patch(Socket s) {
		if (s instanceof SSLSocket) {
			((SSLSocket) s).setEnabledProtocols(TLS_VERSIONS);
		}
		return s;
	}
}
