/* Stand-in for libLanveriaNet.so: see lanverianet.h. */
#include "lanverianet.h"

#include <arpa/inet.h>
#include <errno.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_PHONES 8

typedef struct {
	int fd;
	unsigned char *data; /* bytes read and not yet taken */
	size_t len, cap;
} phone;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int listen_fd = -1;
static phone phones[MAX_PHONES];
static int nphones = 0;

int ln_open(int port) {
	struct sockaddr_in addr;
	socklen_t alen = sizeof(addr);
	int fd, one = 1;
	pthread_mutex_lock(&lock);
	if (listen_fd >= 0) {
		getsockname(listen_fd, (struct sockaddr *) &addr, &alen);
		pthread_mutex_unlock(&lock);
		return ntohs(addr.sin_port);
	}
	fd = socket(AF_INET, SOCK_STREAM, 0);
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	addr.sin_port = htons(port);
	if (fd < 0 || bind(fd, (struct sockaddr *) &addr, sizeof(addr)) < 0 || listen(fd, 4) < 0) {
		if (fd >= 0) close(fd);
		pthread_mutex_unlock(&lock);
		return -1;
	}
	getsockname(fd, (struct sockaddr *) &addr, &alen);
	listen_fd = fd;
	pthread_mutex_unlock(&lock);
	return ntohs(addr.sin_port);
}

static void drop(int i) {
	close(phones[i].fd);
	free(phones[i].data);
	phones[i] = phones[--nphones];
}

/* takes one complete line or audio buffer from phone p into ev; 1 if taken */
static int take(phone *p, ln_event *ev) {
	unsigned char *nl = memchr(p->data, '\n', p->len);
	size_t line, used;
	if (nl == NULL) return 0;
	line = nl - p->data;
	if (line > 7 && memcmp(p->data, "buffer ", 7) == 0) {
		size_t n = strtoul((char *) p->data + 7, NULL, 10);
		if (p->len < line + 1 + n) return 0;
		ev->buf = malloc(n ? n : 1);
		memcpy(ev->buf, nl + 1, n);
		ev->len = n;
		used = line + 1 + n;
	} else {
		while (line > 0 && p->data[line - 1] == '\r') line--;
		ev->text = malloc(line + 1);
		memcpy(ev->text, p->data, line);
		ev->text[line] = 0;
		ev->len = line;
		used = nl - p->data + 1;
	}
	memmove(p->data, p->data + used, p->len - used);
	p->len -= used;
	return 1;
}

int ln_next(ln_event *ev) {
	memset(ev, 0, sizeof(*ev));
	for (;;) {
		struct pollfd fds[MAX_PHONES + 1];
		int i, n, lfd;
		pthread_mutex_lock(&lock);
		lfd = listen_fd;
		if (lfd < 0) {
			pthread_mutex_unlock(&lock);
			return -1;
		}
		for (i = 0; i < nphones; i++) {
			if (take(&phones[i], ev)) {
				pthread_mutex_unlock(&lock);
				return 0;
			}
		}
		fds[0].fd = lfd;
		fds[0].events = POLLIN;
		for (i = 0; i < nphones; i++) {
			fds[i + 1].fd = phones[i].fd;
			fds[i + 1].events = POLLIN;
		}
		n = nphones;
		pthread_mutex_unlock(&lock);

		if (poll(fds, n + 1, 100) <= 0) continue;

		pthread_mutex_lock(&lock);
		if (listen_fd != lfd) { /* closed meanwhile */
			pthread_mutex_unlock(&lock);
			continue;
		}
		if (fds[0].revents & POLLIN) {
			int fd = accept(lfd, NULL, NULL);
			if (fd >= 0 && nphones < MAX_PHONES) {
				memset(&phones[nphones], 0, sizeof(phone));
				phones[nphones++].fd = fd;
				ev->head = LN_HEAD_CONNECT;
				pthread_mutex_unlock(&lock);
				return 0;
			}
			if (fd >= 0) close(fd);
		}
		for (i = 0; i < n && i < nphones; i++) {
			phone *p = &phones[i];
			ssize_t r;
			if (p->fd != fds[i + 1].fd || !(fds[i + 1].revents & (POLLIN | POLLHUP | POLLERR))) continue;
			if (p->cap - p->len < 4096) {
				p->cap = p->cap * 2 + 4096;
				p->data = realloc(p->data, p->cap);
			}
			r = read(p->fd, p->data + p->len, p->cap - p->len);
			if (r <= 0) {
				drop(i);
				ev->head = LN_HEAD_DISCONNECT;
				pthread_mutex_unlock(&lock);
				return 0;
			}
			p->len += r;
		}
		pthread_mutex_unlock(&lock);
	}
}

int ln_send(const char *text, size_t len) {
	int i, sent = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < nphones; i++) {
		if (send(phones[i].fd, text, len, MSG_NOSIGNAL) == (ssize_t) len
				&& send(phones[i].fd, "\n", 1, MSG_NOSIGNAL) == 1) {
			sent++;
		}
	}
	pthread_mutex_unlock(&lock);
	return sent;
}

void ln_close(void) {
	pthread_mutex_lock(&lock);
	while (nphones > 0) drop(nphones - 1);
	if (listen_fd >= 0) close(listen_fd);
	listen_fd = -1;
	pthread_mutex_unlock(&lock);
}
