package standin.updater;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stand-in for the product's updater program (lib/updater.jar of an installation), which is not
 * part of this tree. UpdateDownloader starts it with "java -jar lib/updater.jar" from the program's
 * working directory and exits: it puts the files downloaded into tmp/ (named in tmp/update.xml) in
 * place of the installed ones in lib/, removes tmp/ and says what it installed in lib/updater.log
 * (the program that started it, and so its output, is gone).
 */
public final class Updater {

	public static void main(String[] args) throws IOException {
		try (PrintStream log = new PrintStream(new FileOutputStream("lib/updater.log", true), true, "UTF-8")) {
			Matcher name = Pattern.compile("<name>(.*)</name>").matcher(Files.readString(Path.of("tmp", "update.xml")));
			TreeSet<String> names = new TreeSet<>();
			while (name.find()) {
				names.add(name.group(1));
			}
			for (String file : names) {
				if (Files.isRegularFile(Path.of("tmp", file))) {
					Files.move(Path.of("tmp", file), Path.of("lib", file), StandardCopyOption.REPLACE_EXISTING);
					log.println("Installed lib/" + file);
				}
			}
			try (Stream<Path> tmp = Files.walk(Path.of("tmp"))) {
				tmp.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}
}
