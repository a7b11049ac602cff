#!/bin/sh
# Stand-in for the product's updater program (lib/updater.jar of an installation), which is not
# part of this tree. UpdateDownloader starts it on Linux as lib/updater.jar from the program's
# working directory and exits: it puts the files downloaded into tmp/ (named in tmp/update.xml) in
# place of the installed ones in lib/, removes tmp/ and says what it installed in lib/updater.log
# (the program that started it, and so its output, is gone).
exec >>lib/updater.log 2>&1
sed -n 's:.*<name>\(.*\)</name>.*:\1:p' tmp/update.xml | sort -u | while read -r name; do
	[ -f "tmp/$name" ] && mv -f "tmp/$name" lib/ && echo "Installed lib/$name"
done
rm -rf tmp
