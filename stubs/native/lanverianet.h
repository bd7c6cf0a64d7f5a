/*
 * Stand-in for the phone-controller network library libLanveriaNet.so (not in the tree): the
 * loopback TCP part of the TV server that TVSocket's natives (libServer.so, tvserver.c) use.
 * Phones connect over TCP and send lines:
 *   {...}           a control message (JSON), e.g. {"key":21}, {"voice":1}, {"action":"DDZ_Fire"}
 *   buffer N        followed by N bytes of 16 kHz 16-bit mono PCM
 * and receive each exp_Server_Send text as one line.
 */
#ifndef LANVERIANET_H
#define LANVERIANET_H

#include <stddef.h>

#define LN_HEAD_CONNECT 0x13
#define LN_HEAD_DISCONNECT 0x16

/* one thing a phone did */
typedef struct {
	int head;          /* LN_HEAD_CONNECT / LN_HEAD_DISCONNECT, or 0 for a message */
	char *text;        /* control line (malloc'd), or NULL */
	unsigned char *buf; /* audio bytes (malloc'd), or NULL */
	size_t len;
} ln_event;

/* listens on 127.0.0.1:port (0: any free port); returns the port bound, or -1 */
int ln_open(int port);
/* waits for the next event; returns 0 with *ev filled, or -1 while the server is closed */
int ln_next(ln_event *ev);
/* sends text plus a newline to every phone connected; returns how many got it */
int ln_send(const char *text, size_t len);
/* closes the listening socket and every phone */
void ln_close(void);

#endif
