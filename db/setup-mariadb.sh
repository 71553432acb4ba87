#!/bin/sh
# Installs (when missing) and starts MariaDB, then creates the test database and user
# named in src/test/resources/prop/test_db.prop. Run as root; running it again is harmless.
set -e
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS backend_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
GRANT ALL ON backend_test.* TO 'backend'@'localhost';
GRANT ALL ON backend_test.* TO 'backend'@'127.0.0.1';
-- the README's example updates the one row of this table
CREATE TABLE IF NOT EXISTS backend_test.example_item (id INT PRIMARY KEY DEFAULT 1, qty INT NOT NULL DEFAULT 0);
INSERT IGNORE INTO backend_test.example_item () VALUES ();
SQL
