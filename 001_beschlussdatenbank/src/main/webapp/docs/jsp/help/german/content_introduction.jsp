<%-- Help topic "Anleitung" (HelpAction), included by help.jsp --%>
<%@ page pageEncoding="UTF-8" %>
<h3>Anmeldung und Registrierung</h3>
<p>Sie melden sich mit Ihrer Bürgerkarte an. Beim ersten Besuch geben Sie Ihre Daten ein und wählen
Ihre Organisation. Ein Administrator dieser Organisation schaltet Ihr Benutzerkonto danach frei; Sie
werden per E-Mail verständigt. Ihre Berechtigungen gelten ab der nächsten Anmeldung.</p>
<h3>Die Funktionen des Hauptmenüs</h3>
<ul>
  <li><b>Dokument erstellen</b>: einen Freitext-Beschluss oder einen Projektantrag aus einer Vorlage
    erzeugen, ein PDF-Dokument hochladen oder ein bereits unterzeichnetes PDF-Dokument importieren.
    Dabei wählen Sie die Unterzeichner und wer das Dokument einsehen darf.</li>
  <li><b>Dokumente unterzeichnen</b>: Dokumente, die auf Ihre Unterschrift warten, mit der
    Bürgerkarte signieren oder mit einer Begründung ablehnen.</li>
  <li><b>Dokumente einsehen</b> und <b>Dokumentübersicht</b>: die für Sie sichtbaren Dokumente nach
    Jahr und Monat oder in einer nach Datum filterbaren Tabelle ansehen und herunterladen.</li>
  <li><b>Benutzerkonto bearbeiten</b>: Ihre persönlichen Daten ändern und festlegen, bei welchen
    Ereignissen Sie eine E-Mail erhalten möchten.</li>
</ul>
<p>Administratoren verwalten zusätzlich Dokumente, Organisationen, Benutzer und Vorlagen.</p>
