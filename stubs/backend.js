// Stand-in for the app's backend (the CRM, the SMS code service and the WordPress blog), which
// can't be had here. Node with no packages; records are kept in memory, seeded from data.json.
// Start: node stubs/backend.js [port]   (port 0 or none: a free one). The first line printed is
// "listening on <port>"; each SMS sent is printed as one line "SMS to <phone>: code <code>".
const http = require('http');
const crypto = require('crypto');
const data = require('./data.json');

const contacts = data.contacts.slice();
const codes = {};   // phone -> code not yet used
const tasks = [];   // orders, each of one contact
const leads = [];   // job applications

function contactFor(phone) {
  let contact = contacts.find(c => c.phone === phone);
  if (!contact) {
    const id = String(Math.max(1000, ...contacts.map(c => Number(c.id))) + 1);
    contact = {id, phone};
    contacts.push(contact);
  }
  return contact;
}

const routes = {
  'otps/sendcode': p => {
    codes[p.phone] = String(crypto.randomInt(100000, 1000000));
    console.log(`SMS to ${p.phone}: code ${codes[p.phone]}`);
    return {message: 'Code sent'};
  },
  'otps/verify': p => {
    if (!p.phone || !codes[p.phone] || codes[p.phone] !== p.verify_code) {
      return {message: 'Invalid verification code'};
    }
    delete codes[p.phone];
    return {message: contactFor(p.phone).id};
  },
  'crm/create-contact': p => {
    const contact = contactFor(p.phone);
    tasks.push({id: String(tasks.length + 1), user_id: contact.id, which_service: p.which_service,
      first_name: p.first_name, last_name: p.last_name, city: p.city, area: p.area,
      comment: p.comment, date: new Date().toISOString().slice(0, 10), status: 'Pending'});
    return {id: contact.id, phone: contact.phone};
  },
  'crm/create-contact-lead': p => {
    if (!p.phone) return {message: 'A phone number is required.'};
    leads.push(p);
    return {message: `Thanks, the application of ${p.phone} has been received.`};
  },
  'crm/task-list-by-user-id': p => tasks.filter(t => t.user_id === p.user_id),
  'crm/invoices-list-by-id': p => data.invoices.filter(i => i.user_id === p.user_id),
  'wp-json/wp/v2/posts': () => data.posts,
};

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', chunk => body += chunk);
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const params = Object.fromEntries(url.searchParams);
    if (body) {
      const json = (req.headers['content-type'] || '').includes('json');
      try {
        Object.assign(params, json ? JSON.parse(body) : Object.fromEntries(new URLSearchParams(body)));
      } catch (e) {
        res.writeHead(400).end();
        return;
      }
    }
    const path = Object.keys(routes).find(r => url.pathname.endsWith('/' + r));
    if (!path) {
      res.writeHead(404).end();
      return;
    }
    res.writeHead(200, {'Content-Type': 'application/json; charset=utf-8'});
    res.end(JSON.stringify(routes[path](params)));
  });
});

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
  console.log(`listening on ${server.address().port}`);
});
