#!/usr/bin/env bash
# Starts a program under Robolectric: scripts/start.sh PROGRAM [ACTIVITY [key=value,...]]
# PROGRAM: restore (the Kotlin quote and trading app), stock (the stock app), fund (the fund app). It prints the texts of the screen that
# shows and writes target/PROGRAM.png. ACTIVITY opens another screen of the program, with string
# extras.
set -euo pipefail
cd "$(dirname "$0")/.."
program=${1:-}
case $program in
  restore)
    app=com.evtanix.restore.THSApplication
    activity=com.evtanix.restore.ui.main.MainActivity
    standIns=${RESTORE_STAND_INS-stubs.restore.quote.QuoteWebStandIn,stubs.restore.quote.QuoteServerStandIn,stubs.restore.broker.BrokerServerStandIn}
    # Stand-in ports (the code's defaults are 443 and 9528; the broker stand-in's 8002).
    settings=(-Devtanix.server.port.quote-http=18443 -Devtanix.server.port.quote=19528 -Devtanix.server.port.broker=18002)
    ;;
  stock)
    app=com.evtanix.plat.android.HexinApplication
    activity=com.evtanix.plat.android.AndroidLogoActivity
    standIns=${STOCK_STAND_INS:-stubs.server.StandInServer}
    ;;
  fund)
    app=com.evtanix.android.bank.BankFinancingApplication
    activity=com.evtanix.android.bank.melretor.activity.MelreTorTabActivity
    standIns=${FUND_STAND_INS:-stubs.server.StandInServer}
    ;;
  *)
    echo "usage: scripts/start.sh restore|stock|fund [ACTIVITY [key=value,...]]" >&2
    exit 2
    ;;
esac
activity=${2:-$activity}
extras=${3:-}
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -DredirectTestOutput=false -Dapp="$app" -Dactivity="$activity" -Dextras="$extras" \
  -DstandIns="$standIns" -Dpng="$PWD/target/$program.png" ${settings[@]+"${settings[@]}"}
