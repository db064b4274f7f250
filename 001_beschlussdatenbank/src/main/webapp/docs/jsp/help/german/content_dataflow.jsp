<%-- Help topic "Datenfluss" (HelpAction), included by help.jsp --%>
<%@ page pageEncoding="UTF-8" %>
<ol>
  <li>Ein Ersteller legt in seiner Organisation ein Dokument an. Aus einer Vorlage entsteht ein
    PDF-Dokument, oder ein vorhandenes PDF-Dokument wird hochgeladen.</li>
  <li>Die gewählten Unterzeichner erhalten eine E-Mail mit der Bitte um Unterschrift. Solange sie
    nicht unterzeichnet haben, werden sie in regelmäßigen Abständen erinnert.</li>
  <li>Zum Unterzeichnen wird das PDF-Dokument an den Signaturdienst PDF-AS übergeben und dort mit
    der Bürgerkarte signiert. Die Beschluss Datenbank prüft die Signatur und speichert das
    unterzeichnete Dokument. Während dieses Vorgangs ist das Dokument für andere gesperrt.</li>
  <li>Lehnt ein Unterzeichner ab, wird der Ersteller mit der Begründung verständigt.</li>
  <li>Nach der letzten Unterschrift ist das Dokument abgeschlossen. Alle Berechtigten erhalten eine
    E-Mail mit dem Dokument im Anhang und können es in der Beschluss Datenbank einsehen.</li>
  <li>Die Dokumente einer Organisation werden regelmäßig als ZIP-Archiv gesichert; Administratoren
    können eine Sicherung auch selbst herunterladen.</li>
</ol>
