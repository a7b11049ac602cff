/*
 * Background thread that downloads the update files listed for the current OS into a local tmp
 * directory, writes update.xml there, then starts lib/updater.jar and exits the application. It
 * reads files/<platform>/file entries, each with a url and a name, from the update document. It
 * reports progress to the UpdateDialog's progress bar through invokeLater and stops between files
 * once cancelled is set by another thread. Any download or write error, like a cancellation,
 * deletes tmp and closes the dialog, and only errors show a message.
 */
package com.caldador.update.download;

import com.caldador.export.HttpClientFactory;
import com.caldador.i18n.Messages;
import com.caldador.ui.UpdateDialog;
import com.caldador.update.ApplicationUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class UpdateDownloader extends Thread {

  /**
   * Written by setCancelled from another thread and read here between files, hence volatile.
   */
  private volatile Boolean cancelled;
  private Document document;
  private static final Logger logger = Logger.getLogger(UpdateDownloader.class);
  private UpdateDialog pDialog;

  public UpdateDownloader(Document document, UpdateDialog pDialog) {
    super();
    this.cancelled = Boolean.FALSE;
    this.document = document;
    this.pDialog = pDialog;
  }

  @Override
  public void run() {
    logger.debug("Update Accepted by user =========== Thread Launched");

    // Suppression des anciens fichiers temporaires
    File tmpDir = new File("tmp");
    // Empties a reused tmp so that no file from an earlier run sits beside the new ones.
    // File.delete does not recurse, so non-empty subdirectories remain.
    if (tmpDir.exists()) {
      logger.debug("Clean temp directory");
      File[] files = tmpDir.listFiles();
      for (int i = 0; i < files.length; i++) {
        files[i].delete();
      }

    } else {
      logger.debug("Create temp directory");
      tmpDir.mkdir();
    }

    Element root = document.getRootElement();

    // Platforme
    String plateforme = null;
    if (ApplicationUtils.isWindows()) {
      plateforme = "windows";
    } else if (ApplicationUtils.isMac()) {
      plateforme = "mac";
    } else if (ApplicationUtils.isLinux()) {
      plateforme = "linux";
    }

    // An unrecognised OS ends the thread before any download, leaving tmp in place.
    if (StringUtils.isEmpty(plateforme)) {
      logger.debug("impossible to determine plateforme");
      return;
    }

    // Liste des fichiers
    Element filesElement = root.getChild("files");
    logger.debug("Get List Files to download");
    List files = filesElement.getChild(plateforme).getChildren("file");

    showStatus(Messages.getString("update.download.files"));
    // The range counts every file entry, but entries with an empty url are skipped without
    // incrementing, so the bar can stop below its maximum.
    setProgressRange(0, files.size());

    for (Iterator iter = files.iterator(); iter.hasNext();) {
      Object next = iter.next();
      // Checked only before each entry, so a download already under way always completes.
      if (cancelled) {
        break;
      }

      Element file = (Element) next;

      String remoteUrl = file.getChild("url").getTextTrim();
      String name = file.getChild("name").getTextTrim();

      if(!StringUtils.isEmpty(remoteUrl)){

        logger.debug("Download File "+remoteUrl);

        HttpGet httpget = new HttpGet(remoteUrl);

        try{
          File target = new File(tmpDir, name);
          // Rejects a name that resolves outside tmp, such as "../x.jar" or an absolute path. The
          // IOException takes the error path below, which deletes tmp and ends the run with
          // nothing installed.
          if (!target.getCanonicalPath().startsWith(tmpDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
          }
          HttpResponse response = HttpClientFactory.getClient().execute(httpget);
          HttpEntity entity = response.getEntity();
          // A non-200 status drains the body so the connection is released, then fails like any
          // other error.
          if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            EntityUtils.consume(entity);
            throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
          }
          // Without an entity no file is written, yet progress still advances.
          if (entity != null) {
            FileOutputStream outputStream = new FileOutputStream(target);
            entity.writeTo(outputStream);
            outputStream.close();
          }

          incrementProgress();
        } catch(Exception e) {
          handleError(e);
          FileUtils.deleteQuietly(tmpDir);
          return;
        }

      }
    }

    // Annulation : aucun fichier n'est installe
    if (cancelled) {
      FileUtils.deleteQuietly(tmpDir);
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          pDialog.dispose();
        }
      });
      return;
    }


    logger.debug("Write Xml File update.xml");

    // Appends a core element holding "plus" or "standard" to the very document that was passed in,
    // so the written update.xml records the installed edition.
    Element core = new Element("core");
    core.addContent(ApplicationUtils.isNotStandardSoft()?"plus":"standard");

    document.getRootElement().addContent(core);

    XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());

    try {
      sortie.output(document, new FileOutputStream("tmp"+System.getProperty("file.separator")+"update.xml"));
    } catch (Exception e) {
      handleError(e);
      FileUtils.deleteQuietly(tmpDir);
      return;
    }

    try {
      // invokeAndWait guarantees the dialog is disposed before the updater starts and System.exit
      // runs.
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          pDialog.dispose();
        }
      });

      // Lancement du updater

      if (ApplicationUtils.isWindows()) {
        // Windows opens the jar through its desktop file association, while Linux and macOS start
        // it with java -jar. Like tmp, lib is resolved against the working directory.
        Desktop.getDesktop().open(new File("lib"+System.getProperty("file.separator")+"updater.jar"));
      }else if (ApplicationUtils.isLinux()) {
        Runtime.getRuntime().exec(new String[]{"java","-jar","lib"+System.getProperty("file.separator")+"updater.jar"});
      }else if (ApplicationUtils.isMac()) {
        Runtime.getRuntime().exec(new String[]{"java","-jar","lib"+System.getProperty("file.separator")+"updater.jar"});
      }


      // Exits right after launching, without waiting for the updater process.
      System.exit(0);
    } catch (Exception e) {
      // A launch failure removes tmp recursively and shows the error, and the application keeps
      // running.
      logger.error(e);
      try {
        FileUtils.deleteDirectory(tmpDir);
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, pDialog);

    }

  }

  /**
   * Logs the error, shows its message over the dialog and then disposes the dialog on the event
   * thread. Callers delete tmp themselves.
   */
  private void handleError(Exception e){
    logger.error(e);

    ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, pDialog);

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        pDialog.dispose();
      }
    });
  }

  /**
   * This thread is not the event thread, so every progress-bar change is queued with invokeLater
   * and applied in submission order.
   */
  private void showStatus(final String status){
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        pDialog.getProgressBar().setString(status);
      }
    });
  }

  private void setProgressRange(final int min, final int max) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        pDialog.getProgressBar().setMinimum(min);
        pDialog.getProgressBar().setMaximum(max);
      }
    });
  }

  private void incrementProgress(){
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        pDialog.getProgressBar().setValue(pDialog.getProgressBar().getValue()+1);
      }
    });
  }

  /**
   * @return the cancelled
   */
  public Boolean getCancelled() {
    return cancelled;
  }
  /**
   * @param cancelled the cancelled to set
   */
  public void setCancelled(Boolean cancelled) {
    this.cancelled = cancelled;
  }
}
