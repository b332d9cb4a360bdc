/*
 * Tracks the single remote peer of a UDP server: the sender of the latest datagram becomes the
 * peer, and writes go back to it. Receiving and sending use the owner stream's socket, which this
 * class never opens or closes; close only forgets the peer.
 */
package com.milerio.stdio.connection;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

final class UdpServerChannel implements DataChannel {

	private InetAddress remoteAddress;
	private int remotePort;
	final UdpServerStream owner;

	// ---------------------------------------------------------------------------
	// Method UdpServerChannel.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * @param owner
	 *            the channel's owner stream
	 */
	public UdpServerChannel(final UdpServerStream owner) {
		this.owner = owner;
		reset();
	}

	@Override
	public final void reset() {
		this.remoteAddress = null;
		this.remotePort = 0;
	}

	public final void open(Object r) {
		/*
		 * Does nothing. The remote address and port is initialized by read().
		 */
		;
	}

	public final int read(final byte[] buffer, final int length) throws IOException {
		final DatagramPacket in = new DatagramPacket(buffer, 0, length);
		this.owner.socket.receive(in);

		// A datagram from a new address or port replaces the peer: a close event for the old one,
		// if any, then an open event, e.g. peer A:4000 followed by a datagram from A:4001 gives
		// close A:4000, then open A:4001.
		if ((this.remoteAddress == null) || (!this.remoteAddress.equals(in.getAddress())) || this.remotePort != in.getPort()) {
			if (this.remoteAddress != null) {
				this.owner.notifyClose(describe());
			}
			this.remoteAddress = in.getAddress();
			this.remotePort = in.getPort();
			this.owner.notifyOpen(describe());
		}

		return in.getLength();
	}

	public final void write(final byte[] buffer, final int length) throws IOException {
		// Write to the client through the server
		final DatagramPacket out = new DatagramPacket(buffer, 0, length, this.remoteAddress, this.remotePort);
		this.owner.socket.send(out);
	};

	public final void close() {
		reset();
	}

	/**
	 * False until the first datagram arrives, and again after close or reset.
	 */
	public final boolean isOpen() {
		return (this.remoteAddress != null);
	}

	public final String describe() {
		return (this.remoteAddress != null ? this.remoteAddress.toString() + ":" + this.remotePort : null);
	}

}
