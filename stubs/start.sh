#!/usr/bin/env bash
# Starts the repository server stand-in, then the applet on it through the applet host stand-in,
# administering the first repository ("demo"). Build first with: mvn -q compile
# PORT sets the server's port (8080); PASSWD the password the applet is started with (secret1).
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
java -cp target/classes standin.RepositoryServer "$PORT" stubs/data &
SERVER=$!
trap 'kill $SERVER' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
java -cp "target/classes:$(cat target/classpath.txt)" standin.AppletHost \
	"http://localhost:$PORT" demo "${PASSWD:-secret1}" "Demo Repository"
